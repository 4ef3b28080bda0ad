package com.minelor.kings_empire.model;

/**
 * An observable game object with an id and a name (cities, villages).
 */
public class GameEntity extends ObservableData {
    /**
     * Public fields set directly; changing them notifies no listener.
     */
    public long id;
    public String name;

    public String getName() {
        return name;
    }
}
