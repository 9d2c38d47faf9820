/*
 * Lists the dealers passed in the launching intent's "dealerlist" extra. Each Dealer becomes a row
 * map of name, street, city line, distance and phone, which RetailerLocatorAdapter binds to the
 * row views. Tapping a row opens RetailerLocatorListItemActivity with that Dealer. An absent or
 * empty list selects the empty layout, and no list is built. A Localytics session tags and uploads
 * the screen visit on creation.
 */
package com.lanroren.toyota.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.adapters.RetailerLocatorAdapter;
import com.lanroren.toyota.models.Dealer;
import com.lanroren.toyota.utils.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.HashMap;

public class RetailerLocatorListActivity extends BaseActivity {

    private ListView mListView;

    private RetailerLocatorAdapter mAdapter;

    private ArrayList<HashMap<String, Object>> list;
    private ArrayList<Dealer> dealerlist;
    private LocalyticsSession localyticsSession;

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {

        localyticsSession = new LocalyticsSession(this.getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY));
        localyticsSession.open();
        localyticsSession.tagScreen("Retailer Locator List Screen");
        localyticsSession.upload();

        // The extra must deserialise to an ArrayList, otherwise this cast throws
        // ClassCastException; the element type is not checked here.
        dealerlist = (ArrayList<Dealer>) this.getIntent().getSerializableExtra("dealerlist");
        if (dealerlist != null && !dealerlist.isEmpty()) {
            ActivityHelper.setLayoutTitle(this, R.layout.retailer_list, R.string.retailer_locator_title);
            // The same non-empty condition guards createView() in onStartEqually, because only
            // retailer_list contains the ListView.
            createView();
        } else {
            ActivityHelper.setLayoutTitle(this, R.layout.retailer_list_empty, R.string.retailer_locator_title);
        }
    }

    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();
        // the empty layout has no list to fill
        if (dealerlist != null && !dealerlist.isEmpty()) {
            createView();
        }
    }

    /**
     * Rebuilds the row maps and sets a new adapter on every call, so repeated calls replace the
     * previous list contents.
     */
    public void createView() {
        mListView = (ListView) this.findViewById(R.id.retailer_locator_list);

        list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < dealerlist.size(); i++) {
            Dealer dealer = dealerlist.get(i);

            HashMap<String, Object> hashMap = new HashMap<String, Object>();

            hashMap.put("name", dealer.getName());
            hashMap.put("address", dealer.getAddress().getStreetAddress1());
            // Joins city, state and zip into one line, e.g. "Dayton", "OH", "45402" gives "Dayton,
            // OH 45402".
            hashMap.put("city", dealer.getAddress().getCity() + ", " + dealer.getAddress().getState() + " "
                    + dealer.getAddress().getZip());
            // A distance of 12.5 shows as "12.5 mi". The "phone" entry is stored but is not among
            // the keys passed to the adapter.
            hashMap.put("distance", dealer.getDrivingDistance() + " mi");
            hashMap.put("phone", dealer.getDealerPhoneNumber());

            list.add(hashMap);
        }

        // No row map has an "img" entry, so what listImg shows depends on RetailerLocatorAdapter
        // alone.
        mAdapter = new RetailerLocatorAdapter(this, list, R.layout.list_retailer_item_style, new String[] { "name",
                "address", "city", "distance", "img" }, new int[] { R.id.listName, R.id.listAddress, R.id.listCity,
                R.id.listDistance, R.id.listImg });

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                // When this check fails, the detail activity still starts, but without a "dealer"
                // extra.
                if (dealerlist != null && dealerlist.size() >= position) {
                    Dealer item = dealerlist.get(position);
                    mIntent.putExtra("dealer", item);
                }
                mIntent.setClass(RetailerLocatorListActivity.this, RetailerLocatorListItemActivity.class);
                startActivity(mIntent);
            }
        });

    }
}
