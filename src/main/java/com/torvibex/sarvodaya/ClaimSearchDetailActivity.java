/*
 * Shows the claims from the "data" parcelable list extra through MyClaimSearchAdapter. On a tap it
 * starts ExpenseActivity with the claim at that row under "obj".
 */
package com.torvibex.sarvodaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvibex.sarvodaya.worker.ClaimDetails;

import java.util.ArrayList;

// Lists the claims that ClaimSearchActivity found; tapping one opens it in ExpenseActivity for editing.
public class ClaimSearchDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_search_detail);
		// The list is final because the click listener reads this same list by row position.
		// Positions must therefore match the order in which the adapter shows its items.
		final ArrayList<ClaimDetails> claims = getIntent().getParcelableArrayListExtra("data");
		ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setAdapter(new MyClaimSearchAdapter(this, claims));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ClaimSearchDetailActivity.this, ExpenseActivity.class);
				intent.putExtra("obj", claims.get(position));
				startActivity(intent);
			}
		});
	}
}
