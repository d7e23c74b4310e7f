/*
 * Shows a price-sorted product list handed in through the fragment arguments, and loads more rows
 * as the user scrolls to its footer. Which of two lists the arguments carry picks the mode:
 * category rows in commodityList or keyword search rows in commodityBySearchList. That choice
 * steers the adapter, the request sent, the reply branch in mHandler and the item click. The
 * scroll listener starts a request on a worker thread, and mHandler appends the reply and clears
 * loading, with requestPage, hasNext and loading as the state they share. A go-to-top button fades
 * in once the list is scrolled past its first rows.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.adpter.CommodityListAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CommodityListBean;
import com.dorvalix.tgou.bean.CommodityListBySearchBean;
import com.dorvalix.tgou.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 类描述：排序按钮价格排序显示fragment
 */
public class PriceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View contactsLayout;
    private ListView commodityListView;
    private Button go_top_btn;

    /**
     * Built over whichever list the arguments carry; for the search list it is made through the
     * three-argument constructor.
     */
    private CommodityListAdapter commodityListAdapter;
    /**
     * Category rows, null in search mode. The initial empty list is replaced in onCreateView by
     * the list from the arguments, and later pages are added onto that list.
     */
    private List<CommodityListBean> commodityList = new ArrayList<CommodityListBean>();
    /**
     * Rows of the most recent category page, parsed from a reply before they are appended to
     * commodityList.
     */
    private List<CommodityListBean> commodityListMore = new ArrayList<CommodityListBean>();
    /**
     * Search rows, null in category mode; like commodityList, it is replaced from the arguments
     * and grows by one page per successful reply.
     */
    private List<CommodityListBySearchBean> commodityBySearchList = new ArrayList<CommodityListBySearchBean>();
    private List<CommodityListBySearchBean> commodityBySearchListMore = new ArrayList<CommodityListBySearchBean>();
    private View listFootView;
    /**
     * Number of the last page shown. The rows from the arguments count as page 1, so the first
     * request made while scrolling asks for page 2.
     */
    private int requestPage = 1;
    /** True while a page request is out, so another scroll to the footer asks for no further page. */
    private boolean loading;
    private String keyWord;
    private String oprtCatNo;
    private String sortField;
    /**
     * Whether another page exists. It starts from the arguments, is overwritten by each successful
     * reply, and is forced to false by a page shorter than PAGE_SIZE.
     */
    private boolean hasNext;
    /**
     * Passed unchanged into every category request as the price-sort value.
     */
    private String changePriceSortImage;
    private int mVisibleItemCount;
    /**
     * Adapter position of the last visible row, including the footer. onScroll writes it and
     * onScrollStateChanged compares it with the footer's position.
     */
    private int mVisibleLastIndex;

    private TextView loadMsg;
    /**
     * Rows asked for per request; a reply with fewer rows ends paging.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Message code the search request is posted with, so mHandler can tell its replies apart.
     */
    private static final int GET_COMMODITYS_BY_CONDITION_SEARCH = 222;
    private static final int PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST = 111;

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        contactsLayout = inflater.inflate(R.layout.price_fragment, container,
                false);
        // The arguments are expected to carry exactly one of the two lists; the other comes back
        // null and marks the mode used throughout.
        commodityList = (List<CommodityListBean>) getArguments()
                .getSerializable("commodityList");
        commodityBySearchList = (List<CommodityListBySearchBean>) getArguments()
                .getSerializable("commodityBySearchList");
        keyWord = getArguments().getString("keyWord");
        oprtCatNo = getArguments().getString("oprtCatNo");
        sortField = getArguments().getString("sortField");
        hasNext = getArguments().getBoolean("hasNext");
        changePriceSortImage = getArguments().getString(
                "changePriceSortImage");

        go_top_btn = (Button) contactsLayout.findViewById(R.id.go_top_btn);
        go_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commodityListView is looked up further down, but this only runs on a click,
                // after onCreateView has returned.
                commodityListView.smoothScrollToPosition(0);
            }
        });

        commodityListView = (ListView) contactsLayout
                .findViewById(R.id.commodity_list_lv);
        // The category adapter is used when only commodityList is present, and the search adapter
        // when only commodityBySearchList is present.
        if (commodityList != null && commodityBySearchList == null) {
            commodityListAdapter = new CommodityListAdapter(context,
                    commodityList);
        } else if (commodityList == null && commodityBySearchList != null) {
            commodityListAdapter = new CommodityListAdapter(context,
                    commodityBySearchList, 1);
        }

        commodityListView.setAdapter(commodityListAdapter);
        commodityListView.setOnItemClickListener(this);

        listFootView = getActivity().getLayoutInflater().inflate(
                R.layout.commodity_fragment_list_foot_view, null);
        loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
        // With no further page, the footer starts out already showing the finished text.
        if (!hasNext) {
            loadMsg.setText("加载完成");
        }
        // With no header views, the footer sits just after the adapter's rows, so its position
        // equals the adapter count; onScrollStateChanged and onItemClick depend on that.
        commodityListView.addFooterView(listFootView);

        go_top_btn.setVisibility(View.GONE);
        go_top_btn.setEnabled(false);
        commodityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mVisibleItemCount = visibleItemCount;
                // Example: first visible row 3 with 4 rows on screen gives a last index of 6,
                // which is over 5 and brings in the button.
                mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                if (mVisibleLastIndex > 5) {
                    // The visibility checks keep the animation from restarting on every scroll
                    // callback while the state stays the same.
                    if (go_top_btn.getVisibility() != View.VISIBLE) {
                        go_top_btn.startAnimation(AnimationUtils.loadAnimation(
                                context, R.anim.go_top_appear));
                        go_top_btn.setVisibility(View.VISIBLE);
                        go_top_btn.setEnabled(true);
                    }
                } else {
                    if (go_top_btn.getVisibility() != View.GONE) {
                        go_top_btn
                                .startAnimation(AnimationUtils.loadAnimation(
                                        context, R.anim.go_top_disappear));
                        go_top_btn.setVisibility(View.GONE);
                        go_top_btn.setEnabled(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // lastIndex ends up as the adapter count, which is the footer's position. Example:
                // with 5 rows loaded the footer is at 5, so a request goes out only when scrolling
                // stops with position 5 as the last visible row and no request already out.
                int itemsLastIndex = commodityListAdapter.getCount() - 1;
                int lastIndex = itemsLastIndex + 1;

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (mVisibleLastIndex == lastIndex) && !loading) {

                    if (hasNext) {
                        // The page number rises before the request is sent, so the reply is
                        // appended as that page. A failed reply or a timeout steps it back.
                        requestPage = requestPage + 1;
                        loading = true;
                        if (commodityList != null
                                && commodityBySearchList == null) {
                            pagedProductRelateCommoTagOrOprtList();
                            loadMsg.setText("努力加载中......");
                        } else if (commodityList == null
                                && commodityBySearchList != null) {
                            getCommoditysByConditionSearch(keyWord, true);
                            loadMsg.setText("努力加载中......");
                        }
                    } else {
                        // Reaching the footer when no page is left only sets the finished text.
                        loadMsg.setText("加载完成");
                    }
                }
            }
        });

        return contactsLayout;
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initCompant() {
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A position equal to the list size is the footer row, which opens nothing.
        if (commodityList != null && commodityBySearchList == null) {
            if (commodityList.size() != position) {
                Bundle bundle = new Bundle();
                // Category rows pass getProdNo and search rows pass getDefProdNo, both under the
                // key prodNo.
                bundle.putString("prodNo", commodityList.get(position)
                        .getProdNo());
                setIntentTo(context, DetailsActivity.class, false, context,
                        bundle);
            }
        } else if (commodityList == null && commodityBySearchList != null) {
            if (commodityBySearchList.size() != position) {
                Bundle bundle = new Bundle();
                bundle.putString("prodNo", commodityBySearchList
                        .get(position).getDefProdNo());
                setIntentTo(context, DetailsActivity.class, false, context,
                        bundle);
            }
        }
    }

    /**
     * 根据类别或品牌或是产品查询产品接口
     */
    private void pagedProductRelateCommoTagOrOprtList() {
        // Asks on a new thread for page requestPage of level3 category oprtCatNo, PAGE_SIZE rows,
        // sorted by sortField and the price-sort value. No message code is given here; mHandler
        // parses category rows in its REQUEST_OK branch.
        new Thread(new HttpPostThread(
                Constants.GET_PROD_TAG_OPRT_URL,
                RequestFactory.pagedProductRelateCommoTagOrOprtList(oprtCatNo,
                        "level3", null, requestPage, PAGE_SIZE,
                        sortField, changePriceSortImage), mHandler))
                .start();
    }

    /**
     * 根据搜索内容查询商品列表（post）
     */
    private void getCommoditysByConditionSearch(String keyWord,
                                                boolean descOrder) {
        // Uses requestPage as it stands at the call, so the caller must already have advanced it.
        // The reply comes back under GET_COMMODITYS_BY_CONDITION_SEARCH.
        new Thread(
                new HttpPostThread(Constants.SEARCH_QUERYWORD_COMMODITYS_URL,
                        RequestFactory.getCommoditysByConditionSearch(keyWord,
                                sortField, descOrder, requestPage, PAGE_SIZE),
                        mHandler, GET_COMMODITYS_BY_CONDITION_SEARCH))
                .start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the list and footer
     * changes in handleMessage run there rather than on the request threads.
     */
    @SuppressLint("NewApi")
    private Handler mHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 请求超时
                case Constants.REQUEST_OUT_TIME:
                    // A timeout frees the scroll listener to try again, and undoes the page step
                    // taken before sending so the retry asks for the same page.
                    loading = false;
                    requestPage = requestPage - 1;
                    MyApplication.showToast(context, context.getResources()
                            .getString(R.string.time_out));
                    break;

                // 分类商品列表的默认返回
                case Constants.REQUEST_OK:
                    JSONObject jsonObject = JSONObject
                            .fromObject(msg.obj.toString());
                    Boolean isSuccess = jsonObject.getBoolean("result");
                    JSONObject bodyObject = jsonObject.getJSONObject("body");
                    // loading is cleared once the reply has been parsed, whether or not the server
                    // reports success.
                    loading = false;

                    if (bodyObject != null) {
                        if (isSuccess) {
                            // The server's hasNext is taken first; a short page below still
                            // forces it to false. A failed reply carries none.
                            hasNext = bodyObject.getBoolean("hasNext");
                            JSONArray jsonArray = bodyObject
                                    .getJSONArray("rows");
                            commodityListMore = JSON.parseArray(jsonArray
                                    .toString(), CommodityListBean.class);
                            // The new rows go onto the same list object that was given to the
                            // adapter, and notifyDataSetChanged brings them on screen.
                            commodityList.addAll(commodityListMore);
                            commodityListAdapter.notifyDataSetChanged();
                            // Example: a page of 3 rows against a PAGE_SIZE of 5 sets hasNext to
                            // false even when the server said true.
                            if (commodityListMore.size() < PAGE_SIZE) {
                                hasNext = false;
                                loadMsg.setText("加载完成");
                            }
                        } else {
                            // A failed result undoes the page step, so the next scroll to the
                            // footer asks for the same page again.
                            requestPage = requestPage - 1;
                        }
                    }
                    break;

                case GET_COMMODITYS_BY_CONDITION_SEARCH:
                    JSONObject searchObject = JSONObject.fromObject(msg.obj
                            .toString());
                    Boolean searchSuccess = searchObject.getBoolean("result");
                    JSONObject searchBody = searchObject.getJSONObject("body");
                    loading = false;
                    if (searchBody != null) {
                        if (searchSuccess) {
                            // Same steps as the category branch, but the rows are parsed as
                            // CommodityListBySearchBean and appended to the search list.
                            hasNext = searchBody.getBoolean("hasNext");
                            JSONArray jsonArray = searchBody
                                    .getJSONArray("rows");
                            commodityBySearchListMore = JSON.parseArray(
                                    jsonArray.toString(),
                                    CommodityListBySearchBean.class);
                            commodityBySearchList
                                    .addAll(commodityBySearchListMore);
                            commodityListAdapter.notifyDataSetChanged();
                            if (commodityBySearchListMore.size() < PAGE_SIZE) {
                                hasNext = false;
                                loadMsg.setText("加载完成");
                            }
                        } else {
                            // As in the category branch, a failed search result steps requestPage
                            // back by one.
                            requestPage = requestPage - 1;
                        }
                    }
                    break;
            }
        }
    };
}
