/*
 * Lists the queue tickets passed in the launching Intent and opens the detail screen for the
 * ticket the user taps. onCreate registers this activity with MapStateHolder, builds the title-bar
 * window, inflates the list layout and calls initViews. initViews wires the buttons, attaches a
 * QueuingTicketAdapter and loads the "data" extra into it. Tapping a ticket starts
 * QueuingTicketDetailActivity with that ticket under the same "data" key. Both title-bar buttons
 * call the inherited logoutAndReturnHome.
 */
package com.symetor.mbs.wandianditu.view.queuing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.listener.SessionManager;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.symetor.mbs.wandianditu.view.QueuingTicketAdapter;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.ArrayList;

public class CustomerQueuingTicketListActivity extends NTActivity implements
		OnClickListener {
	private TextView titleText = null;
	private ListView ticketListView = null;
	private Button backButton = null,refreshButton;
	private QueuingTicketAdapter ticketAdapter = null;
	private ArrayList<Ticket> tickets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2
				.getLayoutId("nt_wangdianditu_custom_title_bar_window"));
		// Makes this the activity that MapStateHolder returns; the booking confirm screen reads
		// that holder when it handles a login challenge.
		MapStateHolder.getInstance().setActivity(CustomerQueuingTicketListActivity.this);
		int uid = SessionManager.getSkinId();
		Logger.debug("CustomerQueuingTicketListActivity", "皮肤id"+uid);
		AppContext.getInstance().setSkinId(uid);
		
		View container = findViewByName("container");
		CardNoFormatter.initContainer(container);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mPageContainer = (LinearLayout) findViewById(ResourceUtil2
				.getViewId("main_panel"));
		View dialogView = mInflater
				.inflate(
						ResourceUtil2
								.getLayoutId("nt_wangdianditu_customer_queuing_ticket_list"),
						null, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPageContainer.addView(dialogView, params);

		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewByName("lbl_title");
		titleText.setText("我的排号");

		backButton = (Button) findViewByName("btn_back");
		backButton.setOnClickListener(this);
		refreshButton = (Button) findViewByName("btn_refresh");
		// The right-hand title button gets the home drawable and, like back, leads to
		// logoutAndReturnHome.
		refreshButton.setBackgroundResource(R.drawable.ccb_title_right_tohome);
		refreshButton.setOnClickListener(this);
		ticketListView = (ListView) findViewByName("ticket_list");
		ticketListView.setDivider(null);

		ticketAdapter = new QueuingTicketAdapter(this,
				new QueuingTicketAdapter.TicketClickListener() {
					@Override
					public void onClick(Ticket ticket) {
						openTicketDetail(ticket);
					}
				});
		ticketListView.setAdapter(ticketAdapter);

		// Expects an ArrayList of Ticket under "data". The element type is not checked here, so a
		// wrong element type only fails once loadTickets iterates the list.
		tickets = (ArrayList<Ticket>) getIntent().getSerializableExtra("data");
		loadTickets();
	}

	/**
	 * Rebuilds the adapter: it clears it, adds each ticket in order, then notifies once. If the
	 * extra is missing or holds a non-Ticket element, the loop throws, the error is logged and the
	 * list shows only what was added before the failure.
	 */
	private void loadTickets() {
		try {
			ticketAdapter.clear();
			ticketListView.setVisibility(View.VISIBLE);
			for (Ticket ticket : tickets) {
				ticketAdapter.add(ticket);
			}
			ticketAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.error("CustomerQueuingTicketListActivity", e.getMessage(), e);
		}
	}


	/**
	 * Sends a single Ticket under the same "data" key; QueuingTicketDetailActivity reads it back
	 * as a Ticket.
	 */
	private void openTicketDetail(Ticket ticket) {
		Intent intent = new Intent(this, QueuingTicketDetailActivity.class);
		intent.putExtra("data", ticket);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			logoutAndReturnHome();
		}else if (v.equals(refreshButton)) {
			logoutAndReturnHome();
		}
	}
}
