/*
 * Shows a list of roadside problem types read from a raw XML resource, under a header row, and
 * opens DisableReasonActivity for the type whose text is tapped. onCreateEqually parses the
 * resource into mData before it builds RSAListAdapter, because the adapter's constructor and every
 * row's click listener read that shared array by position. ViewWrapper caches each recycled row's
 * TextView so rebinding a row does not repeat the view lookup.
 */
package com.lanroren.toyota.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.DisableType;
import com.zalroria.rsa.utils.XmlParser;
import com.localytics.android.LocalyticsSession;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DisableTypeActivity extends BaseActivity {

    /**
     * Parsed items in resource order; RSAListAdapter's item count and each click listener's index
     * both come from this array.
     */
    private DisableType[] mData;
    private ListView mListView;
    private LocalyticsSession localyticsSession;

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
     // localytics//
        localyticsSession = new LocalyticsSession(this.getApplicationContext(),getString(R.string.LOCALYTICS_API_KEY));
        // The analytics session is opened, tagged and uploaded once per creation; this screen has
        // no pause handler that closes it.
        localyticsSession.open(); 
        localyticsSession.tagScreen("AboutUS Screen");  
        localyticsSession.upload(); 
        // Installs the layout and title; it must run before findViewById below, because the list
        // view belongs to this layout.
        ActivityHelper.setLayoutTitle(this, R.layout.disabletype, R.string.roadside_assistance_problem_title);
        // parse the disable types from the raw xml resource
        List<DisableType> disableTypes = null;
        try {
            // Each of the four parse exceptions is only printed, not rethrown, so onCreateEqually
            // goes on to the array conversion.
            disableTypes = XmlParser.getDisableType(this.getResources().openRawResource(R.raw.disable_type));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Passing a zero-length array makes toArray allocate an array of exactly the list's size
        // and element type.
        mData = disableTypes.toArray(new DisableType[0]);
        mListView = (ListView) findViewById(R.id.ListViewDisableType);
        // add the header of this list
        View headerView = LayoutInflater.from(this).inflate(R.layout.disabletype_header, null);
        // The header is added before setAdapter, which older Android releases require. getView
        // still receives adapter positions, so index 0 of mData is the first row under the header.
        mListView.addHeaderView(headerView);
        RSAListAdapter adapter = new RSAListAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();
    }

    @Override
    public void onStopEqually() throws RSAException {
        super.onStopEqually();
    }
    
    class RSAListAdapter extends ArrayAdapter<DisableType> {
        
        RSAListAdapter() {
            // The adapter is backed by mData, so it needs that field assigned before it is
            // constructed.
            super(DisableTypeActivity.this, R.layout.disable_type_row, mData);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ViewWrapper wrapper = null;
            
            // A null convertView means no recycled row is available: one is inflated without
            // attaching it to parent, and its wrapper is stored in the tag. Otherwise the tag
            // gives back the wrapper made earlier.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.disable_type_row, parent, false);
                wrapper = new ViewWrapper(row);
                row.setTag(wrapper);
            } else {
                wrapper = (ViewWrapper) row.getTag();
            }
            
            TextView disableTypeTextView = wrapper.getDisableType();
            disableTypeTextView.setText(mData[position].getType());
            // A new listener is set on every bind because a recycled row would otherwise still
            // open the item from its previous position.
            disableTypeTextView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent reasonIntent = new Intent(DisableTypeActivity.this, DisableReasonActivity.class);
                    // These four extras carry the tapped item's type, call reason name, title and
                    // question into the next screen.
                    reasonIntent.putExtra("DISABLE_TYPE", mData[position].getType());
                    reasonIntent.putExtra("DISABLE_NAME", mData[position].getCallReasonName());
                    reasonIntent.putExtra("Title", mData[position].getTitle());
                    reasonIntent.putExtra("DISABLE_QUESTION", mData[position].getQuestion());
                    startActivity(reasonIntent);
                }
            });
            
            return row;
        }
    }
    
    /**
     * Holds one row view and finds its TextView lazily.
     */
    class ViewWrapper {

        private View mBase;
        private TextView mDisableTypeTextView;

        public ViewWrapper(View base) {
            mBase = base;
        }

        public TextView getDisableType() {
            // Only the first call searches the row; later calls return the cached view.
            if (mDisableTypeTextView == null) {
                mDisableTypeTextView = (TextView) mBase.findViewById(R.id.TextViewDisableType);
            }
            return mDisableTypeTextView;
        }
    }
}
