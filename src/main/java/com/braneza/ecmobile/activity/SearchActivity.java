/*
 * A product search screen. Submitting a keyword, by the keyboard's search action or the search
 * button, wraps it in a FILTER whose JSON goes to GoodsListActivity as the "filter" extra. The
 * same step records the keyword in a history list. That history lives in the "search_history"
 * preferences as one string under "historys". It keeps at most five keywords, newest first, and is
 * shown in a ListView that is rebound on resume and after clearing. In parallel, TrendsModel
 * fetches trending entries. When its TRENDS reply arrives, setHotwords turns each entry into a
 * clickable word that opens a product, category, web page or keyword search, depending on the
 * entry's action.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.component.CenterDialog;
import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.component.MultipleLinesLayout;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.model.TrendsModel;
import com.braneza.ecmobile.protocol.FILTER;
import com.braneza.ecmobile.protocol.TREND;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends DrawerActivity
{
	private EditText input;
	private ImageView clearBtn;
	private Button button;
	private Helper helper;
	private TrendsModel dataModel;
	private MultipleLinesLayout hotWords;
	private TextView hotWordsLabel;
	private ListView history;
	/**
	 * Replaced as a whole by getHistory rather than edited in place. HistoryAdapter reads this
	 * field, so each replacement is followed by binding a new adapter.
	 */
	private ArrayList<String> historyList = new ArrayList<String>();
	
	private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.search_activity);
		
		helper = new Helper(this);
		
		preferences = getSharedPreferences("search_history", MODE_PRIVATE);
		// Shared by addHistory and clearHistory, and each of them commits its own change at once.
		editor = preferences.edit();
		
		hotWords = (MultipleLinesLayout) this.findViewById(R.id.search_hotwords);
		hotWordsLabel = (TextView) this.findViewById(R.id.search_hotwords_label);
		
		dataModel = new TrendsModel(this);
		dataModel.fetchData();
		dataModel.addResponseListener(new BusinessResponse() {
			@Override
			public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				// Only replies for the trends call rebuild the hot words; other URLs reaching this
				// listener are ignored.
				if(url.endsWith(ProtocolConst.TRENDS)){
					setHotwords();
				}
				
			}
		});
		
		actionBar.setTitle("商品搜索");
		input = (EditText)this.findViewById(R.id.editText);
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box holds text, so it disappears after
				// the clear icon itself empties the box.
				if("".equals(input.getEditableText().toString())){
					clearBtn.setVisibility(View.GONE);
				}
				else{
					clearBtn.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		input.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed. An empty box still consumes it and shows a
				// toast instead of opening the list, while any other action returns false and gets
				// default handling.
				if(EditorInfo.IME_ACTION_SEARCH == actionId){
					if(getInput()!=null){
						String keyword = (String) getInput();
						Intent it = new Intent(SearchActivity.this, GoodsListActivity.class);
						FILTER filter = new FILTER();
						filter.keywords = keyword;
						try {
							// If the JSON conversion fails, the list screen is still started, just
							// without a "filter" extra.
							it.putExtra("filter", filter.toJson().toString());
						} catch (JSONException e) {
						}
						// The keyword is stored before the list screen starts. This path records
						// no trackEvent, unlike the search button.
						addHistory(keyword);
						startActivity(it);
					}
					else{
						Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();						
					}
					return true;
				}
				return false;
			}});
		
		clearBtn = (ImageView) this.findViewById(R.id.input_clear);
		clearBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				input.setText("");
			}});

		button = (Button) this.findViewById(R.id.search_button);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(getInput()!=null){
					String keyword = (String) getInput();
					Intent it = new Intent(SearchActivity.this, GoodsListActivity.class);
					FILTER filter = new FILTER();
					filter.keywords = keyword;
					try {
						it.putExtra("filter", filter.toJson().toString());
					} catch (JSONException e) {
					}
					
					addHistory(keyword);
					
					startActivity(it);
					
					// Tracking runs only for button searches that had a non-blank keyword.
					helper.trackEvent("search", "search", keyword);
				}
				else{
					Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();						
				}
			}});
		
		// long press opens a dialog to jump straight to a goods id
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				LinearLayout linearLayout = new LinearLayout(SearchActivity.this);
				final EditText editText = new EditText(SearchActivity.this);
				editText.setHint("输入商品id");
				Button btn = new Button(SearchActivity.this);
				btn.setText("Go!");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String id = editText.getEditableText().toString().trim();
						// Blank ids, and ids that are no int, are ignored. The id goes to the detail
						// screen as an int "good_id" extra.
						if(!"".equals(id))
						{
							Intent it = new Intent(SearchActivity.this, GoodDetailActivity.class);
							try {
								it.putExtra("good_id",Integer.valueOf(id));
							} catch (NumberFormatException e) {
								return;
							}
							startActivity(it);
						}
					}
				});
				linearLayout.addView(editText);
				linearLayout.addView(btn);
				CenterDialog centerDialog = new CenterDialog(SearchActivity.this);
				centerDialog.setContent(linearLayout);
				centerDialog.show(v);
				return true;
			}
		});
		
		history = (ListView) this.findViewById(R.id.search_history);
		historyList = getHistory();
		history.setAdapter(new HistoryAdapter());
		history.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the keyword that HistoryAdapter.getView stored on the row. Searching
				// from history does not reorder the history.
				String keyword = (String) view.getTag();
				Intent it = new Intent(SearchActivity.this, GoodsListActivity.class);
				FILTER filter = new FILTER();
				filter.keywords = keyword;
				try {
					it.putExtra("filter", filter.toJson().toString());
				} catch (JSONException e) {}
				startActivity(it);
			}});
		
		LinearLayout footer = (LinearLayout) this.getLayoutInflater().inflate(R.layout.history_footer, null);
		TextView footerText = (TextView) footer.findViewById(R.id.textView);
		footerText.setText(Html.fromHtml("<u>清空搜索历史</u>"));
		footer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				clearHistory();
				
				// After the key is removed, getHistory returns an empty list, and a fresh adapter
				// makes the ListView drop the old rows.
				historyList = getHistory();
				history.setAdapter(new HistoryAdapter());
			}});
		
		history.addFooterView(footer);
	}

	/**
	 * Removes earlier word views first, so a repeated trends reply replaces the words instead of
	 * appending to them. With no trends, the label is hidden but keeps its space (INVISIBLE).
	 */
	void setHotwords(){
		hotWords.removeAllViews();
		if(dataModel.trends.size() < 1){
			hotWordsLabel.setVisibility(View.INVISIBLE);
		}
		else{
			hotWordsLabel.setVisibility(View.VISIBLE);
			
			LayoutInflater inflater = this.getLayoutInflater();
			for(final TREND trend : dataModel.trends){
				FrameLayout wordWrapper = (FrameLayout) inflater.inflate(R.layout.hotword, null);
				
				// The hotword layout is a FrameLayout whose first child is the TextView that shows
				// and handles the word.
				TextView word = (TextView) wordWrapper.getChildAt(0);
				word.setText(trend.text);
				// The TREND is kept on the view so that the shared click code can read back which
				// entry was tapped.
				word.setTag(trend);
				
				word.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						TREND t = (TREND) v.getTag();
						
						// Dispatches on action. "good" opens the detail screen with an int
						// good_id, "category" opens the list filtered by category_id with the
						// entry's text as "name", "link" opens a web view, and "search" runs a
						// keyword search. Any other action opens nothing but is still tracked
						// below.
						if("good".equals(t.action)){
							Intent it = new Intent(SearchActivity.this, GoodDetailActivity.class);
							it.putExtra("good_id",Integer.valueOf(t.action_id));
							startActivity(it);
						}
						else if("category".equals(t.action)){
							Intent it = new Intent(SearchActivity.this, GoodsListActivity.class);
							FILTER filter = new FILTER();
							filter.category_id = String.valueOf(t.action_id);
							try {
								it.putExtra("filter", filter.toJson().toString());
							} catch (JSONException e) {}
							it.putExtra("name", t.text);
							startActivity(it);
						}
						else if("link".equals(t.action)){
							Intent it = new Intent(SearchActivity.this, WebViewActivity.class);
							it.putExtra("weburl", t.url);
							it.putExtra("webtitle",t.text);
							startActivity(it);
						}
						else if("search".equals(t.action)){
							String keyword = t.keyword;
							Intent it = new Intent(SearchActivity.this, GoodsListActivity.class);
							FILTER filter = new FILTER();
							filter.keywords = keyword;
							try {
								it.putExtra("filter", filter.toJson().toString());
							} catch (JSONException e) {}
							startActivity(it);
						}
						
						// Uses the trend captured from the loop, which is the same object stored
						// as the tag.
						helper.trackEvent("hotsearch", "click", trend.text);
					}});
					
				hotWords.addView(wordWrapper);
			}
		}
	}
	
	/**
	 * Returns the trimmed text, or null when it is blank or reading it throws; callers cast a
	 * non-null result to String. Example: "  shoes " gives "shoes", while "   " gives null.
	 */
	Object getInput() {
		try{
			String s = input.getEditableText().toString().trim();
			if(!"".equals(s)){
				return s;
			}
			else{
				return null;
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * When the key is absent, the default makes this return an empty list; otherwise the stored
	 * string is split on the separator in stored order. Example: "b#######a" gives [b, a].
	 */
	ArrayList<String> getHistory(){
		ArrayList<String> res = new ArrayList<String>();
		String historys = preferences.getString("historys", "");
		if(!"".equals(historys)){
			String[] list = historys.split("#######");
			Collections.addAll(res, list);
		}
		return res;
	}
	
	/**
	 * A keyword already in the list changes nothing, so it is not moved to the front. Example:
	 * [a,b,c,d,e] plus f becomes [f,a,b,c,d,e], which is then cut to the first five, [f,a,b,c,d],
	 * and saved joined by the separator.
	 */
	void addHistory(String history){
		ArrayList<String> list = getHistory();
        if (!list.contains(history)) {
            list.add(0, history);
            if (list.size() > 5) {
                // The sublist is copied into a new ArrayList so the saved list does not depend on
                // a view of the longer one.
                list = new ArrayList<String>(list.subList(0, 5));
            }
			editor.putString("historys", TextUtils.join("#######", list)).commit();
        }
	}
	
	void clearHistory(){
		editor.remove("historys").commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads storage so that keywords added just before leaving for the list screen appear
		// on return.
		historyList = getHistory();
		history.setAdapter(new HistoryAdapter());
	}
	
	/**
	 * Converts dp to pixels with the screen density and rounds to nearest. Example: 7 dp at
	 * density 1.5 gives 10.5 + 0.5 = 11.0, which becomes 11 px.
	 */
	public int dp2px(float dpValue) {  
        float scale = getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		// Tracking starts before the superclass call, and the matching stop in onStop also runs
		// before its superclass call.
		helper.trackActivityStart();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		helper.trackActivityStop();
		super.onStop();
	}
	
	/**
	 * Reads the activity's historyList field directly. Code that replaces the list therefore binds
	 * a new adapter.
	 */
	class HistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null){
				// A row view is inflated only when the ListView offers none to reuse.
				view = getLayoutInflater().inflate(R.layout.top_category_item, null);
			}
			
			TextView item = (TextView) view.findViewById(R.id.item_name);
			String word = (String) getItem(position);
			item.setText(word);
			// The row's tag carries the keyword that the history click listener reads back.
			view.setTag(word);
			
			return view;
		}
		
	}
}
