/*
 * Runs a product search screen with two pull-to-refresh lists: a history list shown first and
 * filled by a POST with the stored sid, and a results list filled by paged keyword searches.
 * Tapping a history entry copies its tag into the text field and swaps which list is visible,
 * while the search icon swaps the lists and asks for page one. Pull-to-refresh and load-more on
 * the results list both go through inSRData, which shares the page counters and srList across
 * calls and rebinds a new adapter on each successful response. Tapping a result forwards its view
 * tags as extras to the product description screen.
 */
package com.selritra.vicam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.activity.B_B_ProductDescActivity;
import com.selritra.vicam.adapter.Z_SerchResult_Adapter;
import com.selritra.vicam.adapter.Z_SerchResult_Adapter1;
import com.selritra.vicam.bean.SearchResultBean;
import com.selritra.vicam.bean.SearchResultBean1;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B_BSeeekActivity extends BaseActivity {
	ImageView iv_back,img_search_result;
	EditText et_text;
	DragListView dv_search_result,dv_search_result1;
	/**
	 * Text form of page, sent as the "page" parameter; page stays 0 until the first search sets it
	 * to 1.
	 */
	String cpage="1";
	int page=0;
	/**
	 * Result rows gathered across pages; emptied only when inSRData starts a fresh search.
	 */
	List<SearchResultBean> srList;
	/**
	 * History titles; nothing here clears it, so each getHistory response appends to what is
	 * already there.
	 */
	List<SearchResultBean1> mlList;
	Z_SerchResult_Adapter mAdapter;
	Z_SerchResult_Adapter1 mAdapter1;
	
	
	String url="https://www.shop.example/Api/search_product";
	String url_H="https://www.shop.example/Api/get_search_history";
	
	/**
	 * Read from the "gao" preferences in initWidet; it falls back to an empty string and is sent
	 * as-is in both requests.
	 */
	String sid="";
	String gjz="";
	Boolean searchFlag;

	@Override
	public void initWidet() {
		setContentView(R.layout.b_bseeek_layout);
		SharedPreferences shared = getSharedPreferences("gao", MODE_PRIVATE);
		sid=shared.getString("SID", "");
		iv_back=(ImageView)findViewById(R.id.iv_back);
		
		img_search_result=(ImageView)findViewById(R.id.img_search_result);
		et_text=(EditText)findViewById(R.id.et_text);
		
		dv_search_result=(DragListView)findViewById(R.id.dv_search_result);
		dv_search_result.setPullLoadEnable(true);
		dv_search_result.setPullRefreshEnable(true);
		
		
		dv_search_result1=(DragListView)findViewById(R.id.dv_search_result1);
		dv_search_result1.setPullLoadEnable(true);
		dv_search_result1.setPullRefreshEnable(true);
		
		
		
		
		srList=new ArrayList<SearchResultBean>();
		mlList=new ArrayList<SearchResultBean1>();
		
		// The history request is asynchronous, so the list fills in later.
		getHistory();
		// History shows first; results appear only after a history tap or a press on the search
		// icon.
		dv_search_result.setVisibility(View.GONE);
		dv_search_result1.setVisibility(View.VISIBLE);
	}

	/**
	 * On status "1", each data entry's "name" becomes a SearchResultBean1 appended to mlList, and
	 * a new adapter is bound over the whole list. Any other status, or a failed request, leaves
	 * the history list as it was, with no message.
	 */
	private void getHistory() {
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		RequestUtils.ClientPost(url_H, params, new NetCallBack() {
			@Override
			public void onMyStart() {
				
			}
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						JSONArray jo = object.getJSONArray("data");
						for (int i = 0; i < jo.length(); i++) {
							String name = jo.getJSONObject(i).getString("name");
									
									SearchResultBean1 bean=new SearchResultBean1();
									bean.setTitle(name);
									mlList.add(bean);
						}
						mAdapter1=new Z_SerchResult_Adapter1(B_BSeeekActivity.this, null, mlList);
						dv_search_result1.setAdapter(mAdapter1);
						
					}
				} catch (JSONException e) {
					// A parse error part-way through the loop keeps the beans already added in
					// mlList, but no adapter is bound for them.
					e.printStackTrace();
				}
			}

			@Override
			public void onMyFailure(Throwable error) {

			}
		});
	
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		img_search_result.setOnClickListener(this);
		dv_search_result1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's H_IDS tag is cast to String and only fills the text field; no request
				// is sent until the search icon is pressed.
				String tid = (String) view.getTag(R.id.H_IDS);
				
				et_text.setText(tid);
				dv_search_result1.setVisibility(View.GONE);
				dv_search_result.setVisibility(View.VISIBLE);
			}
		});
		
		dv_search_result.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Each tag is cast to String. A tag that was never set gives null, and that null
				// goes into the intent extra.
				String MID=(String)view.getTag(R.id.M_ID);
				String MP=(String)view.getTag(R.id.M_Prise);
				String MSP=(String)view.getTag(R.id.M_SPrise);
				String MT=(String)view.getTag(R.id.M_STel);
				String MS=(String)view.getTag(R.id.M_STyle);
				String MTitle=(String)view.getTag(R.id.M_Title);
				String ML=(String)view.getTag(R.id.M_Logo);
				String M_LEVEL=(String)view.getTag(R.id.M_LEVEL);
				String M_DISCOUNT=(String)view.getTag(R.id.M_DISCOUNT);
				
				Intent intent=new Intent(B_BSeeekActivity.this, B_B_ProductDescActivity.class);
				intent.putExtra("MID", MID);
				intent.putExtra("MP", MP);
				intent.putExtra("MSP", MSP);
				intent.putExtra("MT", MT);
				intent.putExtra("MS", MS);
				intent.putExtra("MTitle", MTitle);
				intent.putExtra("ML", ML);
				intent.putExtra("M_LEVEL", M_LEVEL);
				intent.putExtra("M_DISCOUNT", M_DISCOUNT);
				startActivity(intent);
				
				
			}
		});
		
		// Pull-to-refresh starts again from the first page, and load-more asks for the next page.
		// The request is asynchronous, so this notify only shows the list as it is now (no adapter
		// before the first search); the success callback rebinds the adapter.
		dv_search_result.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				inSRData(true);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				
			}
			@Override
			public void onLoadMore() {
				inSRData(false);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Hides the soft keyboard before closing so it does not stay up over the previous
			// screen.
			hintKbTwo();
			finish();
			break;
		case R.id.img_search_result:
			dv_search_result1.setVisibility(View.GONE);
			dv_search_result.setVisibility(View.VISIBLE);
			inSRData(true);
			break;
		}
	}
	

	/**
	 * With b true it resets to page 1; otherwise it moves to the next page. Example: a search
	 * sends page "1", load-more sends "2", and if that fails page drops back to 1, so the next
	 * load-more sends "2" again. Load-more before any search goes from 0 to page "1" without
	 * clearing.
	 */
	private void inSRData(final boolean b) {
		if (b) {
			cpage = "1";
			page = 1;
			// Clearing and notifying at once removes the old rows before the new response comes
			// back.
			srList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			cpage = String.valueOf(++page);
		}
		// The keyword is read again on every call, so load-more uses whatever is in the field now,
		// even if it changed after the first page.
		gjz=et_text.getText().toString();
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("keyword", gjz);
		params.put("page", cpage);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			@Override
			public void onMyStart() {
				
			}
			@Override
			public void onMySuccess(String result) {

				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						JSONArray jo = object.getJSONArray("data");
						for (int i = 0; i < jo.length(); i++) {
							JSONObject object2 = jo.getJSONObject(i);
							// getString throws when a key is missing, which ends the loop early;
							// rows added before that stay in srList but are not rebound, and the
							// finally block still stops the indicators.
							String  id=object2.getString("id");
							String  sids=object2.getString("sid");
							String  province=object2.getString("province");
							String  sub_type=object2.getString("sub_type");
							String  price=object2.getString("oriprice");
							String  nowprice=object2.getString("nowprice");
							String  ptype=object2.getString("ptype");
							String  tel=object2.getString("tel");
							String  logo=object2.getString("logo");
							String  title=object2.getString("title");
							String  keyword=object2.getString("keyword");
							String  level=object2.getString("level");
							String  discount=object2.getString("discount");
							
							
							
									
									SearchResultBean bean=new SearchResultBean();
									bean.setId(id);
									bean.setSids(sids);
									bean.setProvince(province);
									bean.setNowprice(nowprice);
									bean.setSub_type(sub_type);
									bean.setPrice(price);
									bean.setPtype(ptype);
									bean.setTel(tel);
									bean.setLogo(logo);
									bean.setTitle(title);
									bean.setKeyword(keyword);
									bean.setLevel(level);
									bean.setDiscount(discount);
									
									srList.add(bean);
						}
						// The new adapter covers the whole srList, so page 2 rows show below page
						// 1 rows.
						mAdapter=new Z_SerchResult_Adapter(B_BSeeekActivity.this, null, srList);
						dv_search_result.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						
					} else {
					// On a non-"1" status the server's "mess" text is shown and the list is left
					// unchanged.
					String mess=object.getString("mess");
					Utils.toast(B_BSeeekActivity.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					// Stops both drag indicators even when parsing throws. A network failure stops
					// them in onMyFailure.
					onLoad();
				}
			}

			@Override
			public void onMyFailure(Throwable error) {
				// Undoes the increment from load-more so that the same page is asked for again
				// next time.
				if (!b) {
					page--;
				}
				onLoad();
				Utils.toast(B_BSeeekActivity.this, "网络请求失败");
			}
		});

	}
	
	/**
	 * Acts only on the results list, since the history list never starts a refresh or load here.
	 */
	private void onLoad() {
		dv_search_result.stopRefresh();
		dv_search_result.stopLoadMore();
		dv_search_result.setRefreshTime("刚刚");
	}
	 /**
	  * Hides the keyboard only when the input method is active and a focused view with a window
	  * token exists; otherwise it does nothing.
	  */
	 private void hintKbTwo() {  
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	        if (imm.isActive() && getCurrentFocus() != null) {  
	            if (getCurrentFocus().getWindowToken() != null) {  
	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
	                        InputMethodManager.HIDE_NOT_ALWAYS);  
	            }  
	        }  
	    } 
}
