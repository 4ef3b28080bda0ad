/*
 * A single dispatch row that shows either one soldier type or one mine as an icon, a name, a seek
 * bar and an editable amount out of a maximum. The caller must first give it a model through
 * setSoldier or setMine. Each call re-binds the views, attaches listeners that match the model and
 * fills the controls from the model's current numbers.
 */
package com.minelor.kings_empire.activity.map;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.UUID;

public class DispatchSoldierDialog extends RelativeLayout {

	private ImageView icon;
	private TextView nameView;
	public EditText amountInput;
	private TextView maxText;
	public SeekBar seekBar;
	private ImageButton actionButton;
	public BattleSoldier soldier;
	public Mine mine;
	boolean busy;
	boolean ready;
	Context context;
	/**
	 * Recomputed on every refresh; it is false whenever the seek bar position works out to zero.
	 */
	public boolean canDispatch =true;
	public boolean active=true;
	public UUID uuid;
	public Handler handler;
	private int dispatchedCount = 0;
	private int maxAmount = 0;
	/**
	 * Kept so the previous watcher can be removed before a new one is attached, because text
	 * watchers accumulate while the seek bar keeps only one listener.
	 */
	private TextWatcher amountWatcher;

	private void bindViews() {

		this.icon = (ImageView) this.findViewById(R.id.icon);
		this.nameView = (TextView) this.findViewById(R.id.name);
		this.amountInput = (EditText) this.findViewById(R.id.amount_input);
		this.maxText = (TextView) this.findViewById(R.id.max);
		this.actionButton = (ImageButton) this.findViewById(R.id.action);
		this.seekBar = (SeekBar) this.findViewById(R.id.seek_bar);

		Typeface font = UiUtils.loadFont("Georgia Bold.ttf");
		this.nameView.setTypeface(font);
		this.amountInput.setTypeface(font);
		this.maxText.setTypeface(font);

		// Without this removal, each repeated setSoldier or setMine call would leave one more
		// watcher reacting to every edit of the amount.
		if (this.amountWatcher != null) this.amountInput.removeTextChangedListener(this.amountWatcher);
		// A non-null soldier takes precedence, so a setMine call made after a soldier was set
		// still binds the soldier branch.
		if (this.soldier != null) {
			this.icon.setImageDrawable(this.soldier.getIcon());
			this.actionButton.setOnClickListener(new ConfirmClickListener(this));
			this.seekBar.setOnSeekBarChangeListener(new SoldierSeekBarListener(this));
			this.amountInput.addTextChangedListener(this.amountWatcher = new AmountTextWatcher(this));
			this.refreshValues();
		} else {
			this.actionButton.setOnClickListener(new CancelClickListener(this));
			this.seekBar.setOnSeekBarChangeListener(new MineSeekBarListener(this));
			this.amountInput.addTextChangedListener(this.amountWatcher = new MineTextWatcher(this));
			this.refreshValues();
		}
	}

	private void refreshValues() {
		if (this.soldier != null) {
			// The position is the dispatched share of the full count scaled to the bar's maximum
			// and then truncated. With a maximum of 100, 30 dispatched out of 120 gives 25, and 1
			// out of 200 gives 0.5, which truncates to 0.
			int amount = (int) (this.seekBar.getMax() * ((float) this.soldier.getDispatchCount() / (float) this.soldier.getCount()));
			this.seekBar.setProgress(amount);
			 // Follows the truncated position, so the 1-of-200 case above counts as not
			 // dispatchable.
			 canDispatch = amount != 0;
			

			this.amountInput.setText(String.valueOf(this.soldier.getDispatchCount()));
			this.maxText.setText("/" + String.valueOf(soldier.getCount()));
			this.nameView.setText(this.soldier.name);
		} else {
			this.icon.setImageDrawable(this.mine.getIcon());
			int amount = (int) (this.seekBar.getMax() * ((float) this.mine.amount / (float) this.mine.total));
			this.seekBar.setProgress(amount);
			 canDispatch = amount != 0;
			this.amountInput.setText(String.valueOf(this.mine.amount));
			this.maxText.setText("/" + String.valueOf(mine.total));
			this.nameView.setText(this.mine.getName());
		}
	}

	/**
	 * Uses views that are only looked up in bindViews, so call it only after setSoldier or
	 * setMine.
	 */
	public final void disableControls() {
		this.seekBar.setEnabled(false);
		this.actionButton.setEnabled(false);
	}

	public final void enableControls() {
		this.seekBar.setEnabled(true);
		this.actionButton.setEnabled(true);
	}

	/**
	 * Only inflates the layout into this row; the child views are found later, when a model is
	 * set.
	 */
	public DispatchSoldierDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.item_map_dispatch_item, this);
	}

	public void setMine(Mine mine) {
		this.mine = mine;
		this.bindViews();
	}

	public void setSoldier(BattleSoldier soldier) {
		this.soldier = soldier;
		this.bindViews();
	}

}
