/*
 * A layout that inflates the first transport row into itself and fills its grid with a
 * TransportAdapter for soldiers or resources. In "soldier" mode with no soldiers, it shows a "no
 * troop" label instead.
 */
package com.minelor.kings_empire.activity.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.map.TargetInfoGridView;
import com.minelor.kings_empire.utils.UiUtils;

import java.util.List;

public class FriendTransportFirstItem extends RelativeLayout {
	private Context context;
	private TextView noTroopView;
	private TargetInfoGridView gridView;

	public FriendTransportFirstItem(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		// The context is kept because showItems needs it later to build the adapter.
		this.context = context;
		ViewGroup layout = (ViewGroup) LayoutInflater.from(this.context)
				.inflate(R.layout.troop_transport_itemfirst_lay,this);
		UiUtils.adjustLayout(layout);
		this.gridView = (TargetInfoGridView) findViewById(R.id.target_info_gridview);
	}

	public final void showItems(String type, List soldiers, List resources) {
		TransportAdapter adapter = new TransportAdapter(this.context, type, soldiers, resources);
		// Any type other than "soldier" always gets the adapter, even with a null list; "soldier"
		// mode needs a non-null, non-empty list.
		if (!type.equals("soldier") || null != soldiers && soldiers.size() > 0) {
			this.gridView.setAdapter(adapter);
		} else {
			// The label is looked up only on the empty path; the grid stays without an adapter.
			this.noTroopView = (TextView) findViewById(R.id.no_troop_tv_id);
			this.noTroopView.setVisibility(TextView.VISIBLE);
		}
	}
}
