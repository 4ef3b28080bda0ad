package gameserver;

/**
 * Stand-in for the game's server (see GameServer): the world it starts from. Player 1001 signs in
 * on this device; 1002 to 1005 are other players.
 */
final class Seed {
    static final String WORLD = """
{
 "player_id": 1001,
 "next_id": 5000,
 "reports": [],
 "players": [
  {"id": 1001, "name": "Arthur", "email": "", "email_bound": false, "server_name": "Avalon", "alliance_id": 0,
   "level": 12, "power": 15300, "kills": 420, "rank": "57", "donation": 0, "home_id": 1, "x": 120, "y": 85,
   "novice_task_id": 1, "vip_hash_code": 0, "friends": [1002], "friend_applications": [1003],
   "speaker": {"key": "personal_speaker", "name": "Speaker", "count": 2, "image_url": "images/speaker.png"},
   "counters": {"new_personal_message_count": 1, "new_system_message_count": 1, "new_quest_count": 1,
                "new_friend_count": 1, "wish_count": 3, "wishing_well_id": 15}},
  {"id": 1002, "name": "Guinevere", "level": 15, "power": 22100, "kills": 800, "rank": "31", "alliance_id": 7, "donation": 900, "x": 140, "y": 90, "friends": [1001]},
  {"id": 1003, "name": "Lancelot", "level": 18, "power": 30500, "kills": 1500, "rank": "12", "alliance_id": 7, "donation": 2500, "x": 60, "y": 200, "friends": []},
  {"id": 1004, "name": "Morgana", "level": 20, "power": 41000, "kills": 2100, "rank": "5", "alliance_id": 8, "donation": 400, "x": 300, "y": 40, "friends": []},
  {"id": 1005, "name": "Percival", "level": 9, "power": 8200, "kills": 90, "rank": "140", "alliance_id": 0, "donation": 0, "x": 220, "y": 310, "friends": [], "applied_to": 7}
 ],
 "cities": [
  {"id": 1, "owner": 1001, "name": "Camelot", "x": 120, "y": 85, "revive_duration": 0,
   "resources": {"wood": {"count": 5200, "capacity": 20000}, "iron": {"count": 3100, "capacity": 20000},
                 "stone": {"count": 4300, "capacity": 20000}, "food": {"count": 8800, "capacity": 30000},
                 "gold": {"count": 2500, "capacity": 50000}, "gems": {"count": 40, "capacity": 999999}},
   "soldiers": [
    {"id": 1, "type": "infantry", "name": "Infantry", "level": 1, "count": 300, "wounded": 40, "revive_cost": 5, "revive_time": 3, "move_time": 30, "food_cost": 1, "stats": "10/8/5"},
    {"id": 2, "type": "archer", "name": "Archer", "level": 1, "count": 150, "wounded": 10, "revive_cost": 8, "revive_time": 4, "move_time": 25, "food_cost": 1, "stats": "12/4/8"},
    {"id": 3, "type": "scout", "name": "Scout", "level": 1, "count": 20, "wounded": 0, "revive_cost": 3, "revive_time": 2, "move_time": 10, "food_cost": 1, "stats": "2/2/20"}],
   "buildings": [
    {"id": 1, "type": "castle", "level": 5}, {"id": 2, "type": "dwelling", "level": 4},
    {"id": 3, "type": "market", "level": 2}, {"id": 4, "type": "embassy", "level": 1},
    {"id": 5, "type": "church", "level": 2}, {"id": 6, "type": "warehouse", "level": 3},
    {"id": 7, "type": "lumbermill", "level": 3, "workers": {"count": 40, "capacity": 60}},
    {"id": 8, "type": "quarry", "level": 2, "workers": {"count": 30, "capacity": 50}},
    {"id": 9, "type": "ironmine", "level": 2, "workers": {"count": 25, "capacity": 50}},
    {"id": 10, "type": "farm", "level": 3, "workers": {"count": 45, "capacity": 60}},
    {"id": 11, "type": "academy", "level": 2, "technologies": [{"key": "masonry", "name": "Masonry", "level": 1}]},
    {"id": 12, "type": "barracks", "level": 3}, {"id": 13, "type": "knight_college", "level": 0},
    {"id": 14, "type": "city_walls", "level": 2}, {"id": 15, "type": "wishing_well", "level": 1},
    {"id": 16, "type": "rally_point", "level": 1}],
   "wall": {"durability": 600, "max_durability": 1000, "repairing": false, "repair_time": 0,
            "repair_cost": {"food_per_second": 0.5, "gold_per_second": 0.2, "repair_per_hour": 360},
            "equipment": [{"key": "trap", "name": "Traps", "level": 1, "count": 10}, {"key": "tower", "name": "Arrow tower", "level": 2, "count": 2}]},
   "events": [{"id": 1, "text": "Camelot was founded", "time": 1700000000}]},
  {"id": 2, "owner": 1002, "name": "Tintagel", "x": 140, "y": 90},
  {"id": 3, "owner": 1003, "name": "Joyous Gard", "x": 60, "y": 200},
  {"id": 4, "owner": 1004, "name": "Avalon Keep", "x": 300, "y": 40},
  {"id": 5, "owner": 1005, "name": "Listenois", "x": 220, "y": 310}
 ],
 "villages": [
  {"id": 101, "owner": 1001, "name": "Glastonbury", "x": 125, "y": 80,
   "soldiers": [{"id": 1, "type": "infantry", "name": "Infantry", "count": 50, "move_time": 30, "food_cost": 1}]}
 ],
 "alliances": [
  {"id": 7, "name": "Round Table", "leader_name": "Lancelot", "level": 3, "power": 52600, "description": "Knights of the realm",
   "members": [1003, 1002], "applications": [1005],
   "events": [{"id": 1, "text": "Guinevere joined the alliance", "time": 1700000100}, {"id": 2, "text": "The alliance reached level 3", "time": 1700000200}]},
  {"id": 8, "name": "Fay Court", "leader_name": "Morgana", "level": 2, "power": 41000, "description": "Masters of the old ways",
   "members": [1004], "applications": [], "events": []}
 ],
 "chat": [
  {"id": 1, "channel": 1, "sender": "Guinevere", "text": "Good morning, Avalon!", "time": 1700000300},
  {"id": 2, "channel": 1, "sender": "Morgana", "text": "Who wants to trade iron?", "time": 1700000400},
  {"id": 3, "channel": 2, "alliance_id": 7, "sender": "Lancelot", "text": "Gather at the capital", "time": 1700000500}
 ],
 "mails": [
  {"id": 1, "to": 1001, "type": 1, "sender": "Guinevere", "subject": "Welcome", "content": "Welcome to Avalon, neighbour!", "time": 1700000600, "read": false},
  {"id": 2, "to": 1001, "type": 3, "sender": "System", "subject": "Your city was founded", "content": "Build up Camelot.", "time": 1700000000, "read": false}
 ],
 "items": [
  {"owner": 1001, "key": "personal_speaker", "name": "Speaker", "desc": "Send a message to everyone", "image_url": "images/speaker.png", "item_type": 1, "count": 2, "group": "personal_speaker"},
  {"owner": 1001, "key": "speed_up_1h", "name": "Speed up 1h", "desc": "Finishes a timer an hour sooner", "image_url": "images/speed_up.png", "item_type": 2, "count": 3, "group": "speed", "time": 3600},
  {"owner": 1001, "key": "food_pack", "name": "Food pack", "desc": "1000 food for the city", "image_url": "images/food_pack.png", "item_type": 3, "count": 1, "group": "resource", "resources": {"food": 1000}}
 ],
 "store": [
  {"key": "gems_100", "name": "100 gems", "desc": "A pouch of gems", "image_url": "images/gems.png", "item_type": 0, "price": "0.99", "category": "gems", "gems": 100},
  {"key": "speed_up_1h", "name": "Speed up 1h", "desc": "Finishes a timer an hour sooner", "image_url": "images/speed_up.png", "item_type": 2, "price": "10", "category": "items"}
 ],
 "purchases": [],
 "capitals": [
  {"id": 1, "country_id": 1, "name": "Londinium", "owner_name": "Morgana", "alliance_id": 8, "x": 256, "y": 256, "level": 3,
   "troops": 12000, "stage": 2, "duration": 7200, "description_key": "[lond]",
   "declare": {"min_troops": 200, "player_count": 1, "time": 3600, "cost": 1000},
   "battle": {"attacker_name": "Lancelot", "defender_name": "Morgana", "attacker_alliance_name": "Round Table",
              "attacker_alliance_id": 7, "defender_alliance_id": 8, "attack_score": 1200, "defend_score": 900,
              "attacker_soldiers": [{"id": 1, "type": "infantry", "name": "Infantry", "count": 80}, {"id": 2, "type": "archer", "name": "Archer", "count": 0}],
              "defender_soldiers": [{"id": 1, "type": "infantry", "name": "Infantry", "count": 60}]}}
 ],
 "declarations": [],
 "country_reports": [{"country_id": 1, "id": 1, "text": "Morgana took Londinium", "time": 1699990000}],
 "country_skills": [
  {"country_id": 1, "group": "Economy", "skill_id": 1, "key": "harvest", "title": "Harvest", "desc": "More food", "image_url": "images/harvest.png", "item_type": 5, "can_mix": true},
  {"country_id": 1, "group": "Economy", "skill_id": 2, "key": "trade", "title": "Trade", "desc": "Cheaper market", "image_url": "images/trade.png", "item_type": 5},
  {"country_id": 1, "group": "War", "skill_id": 3, "key": "drill", "title": "Drill", "desc": "Stronger infantry", "image_url": "images/drill.png", "item_type": 5}
 ],
 "quests": [
  {"id": 1, "name": "Raise the farm to level 4", "progress": 75, "description": "<p>Upgrade your farm.</p>", "reward": {"food": 1000}},
  {"id": 2, "name": "Train 100 archers", "progress": 100, "finished": true, "description": "<p>Train archers in the barracks.</p>", "reward": {"gold": 500}}
 ],
 "daily_quest": [
  {"id": 1, "name": "Send a chat message", "progress": 0, "description": "<p>Say hello in the world chat.</p>", "reward": {"gems": 5}}
 ],
 "news": [{"id": 1, "title": "Welcome to Avalon", "content": "<p>The server is open.</p>"}],
 "activities": [{"id": 1, "title": "Harvest festival", "content": "<p>Double food this week.</p>", "start_time": 1700000000, "end_time": 1700604800}],
 "popup": null,
 "novice_tasks": [
  {"id": 1, "title": "Welcome", "description": "Welcome, my lord. Let us build up your city.", "completion_text": "Well done!",
   "objectives": [{"text": "Raise the farm to level 3", "building": "farm", "level": 3}], "buildings": ["farm"],
   "reward": {"resources": {"food": {"count": 500}}}, "bonuses": ["+500 food"]},
  {"id": 2, "title": "Bigger harvests", "description": "Raise your farm to level 4.", "completion_text": "Your farm feeds many.",
   "objectives": [{"text": "Raise the farm to level 4", "building": "farm", "level": 4}], "buildings": ["farm"],
   "reward": {"resources": {"gold": {"count": 300}}}, "bonuses": ["+300 gold"]}
 ],
 "wishing": [
  {"id": 1, "type": 0, "amount": 5, "image_url": "images/gems.png"}, {"id": 2, "type": 2, "amount": 1, "item_key": "speed_up_1h", "image_url": "images/speed_up.png"},
  {"id": 3, "type": 0, "amount": 1, "image_url": "images/gems.png"}, {"id": 4, "type": 3, "amount": 2, "item_key": "personal_speaker", "image_url": "images/speaker.png"},
  {"id": 5, "type": 0, "amount": 2, "image_url": "images/gems.png"}, {"id": 6, "type": 2, "amount": 2, "item_key": "speed_up_1h", "image_url": "images/speed_up.png"},
  {"id": 7, "type": 0, "amount": 10, "image_url": "images/gems.png"}, {"id": 8, "type": 3, "amount": 1, "item_key": "personal_speaker", "image_url": "images/speaker.png"},
  {"id": 9, "type": 0, "amount": 3, "image_url": "images/gems.png"}, {"id": 10, "type": 2, "amount": 3, "item_key": "speed_up_1h", "image_url": "images/speed_up.png"},
  {"id": 11, "type": 0, "amount": 20, "image_url": "images/gems.png"}, {"id": 12, "type": 3, "amount": 3, "item_key": "personal_speaker", "image_url": "images/speaker.png"},
  {"id": 13, "type": 0, "amount": 4, "image_url": "images/gems.png"}, {"id": 14, "type": 2, "amount": 4, "item_key": "speed_up_1h", "image_url": "images/speed_up.png"},
  {"id": 15, "type": 0, "amount": 50, "image_url": "images/gems.png"}, {"id": 16, "type": 3, "amount": 5, "item_key": "personal_speaker", "image_url": "images/speaker.png"}
 ],
 "gift": {"title": "Daily gift", "html": "<p>10 gems for you, my lord.</p>", "gems": 10, "claimed": false},
 "faq_html": "<h3>FAQ</h3><p>Build, train and join an alliance.</p>",
 "invitations": [{"id": 1, "name": "Tristan", "state": "pending", "time": 1700000700}],
 "facebook_invited": []
}
""";

    private Seed() {
    }
}
