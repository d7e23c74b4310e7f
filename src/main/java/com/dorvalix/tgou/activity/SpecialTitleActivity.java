/*
 * Shows one tagged product topic: it reads a tag from the launching intent, then fetches the
 * topic's title and banner image and pages through its products, sorted by sales volume in
 * descending order. Both requests run on background threads, and their replies come back through
 * mHandler. That handler fills the title, sizes the banner header to the screen width, and builds
 * or extends the product list. The scroll listener asks for the next page when scrolling stops on
 * the footer. It uses hasNext, requestPage and commodityList, which the handler's replies keep up
 * to date. Tapping a product row opens DetailsActivity with that product's prodNo.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.CommodityListAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.bean.CommodityListBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SpecialTitleActivity extends BaseActivity
{
    private static final int GET_PROD_TAG_OPRT = 564;
    /**
     * Message code passed with the title-and-image request, so its reply reaches the matching case
     * in mHandler rather than the Constants.REQUEST_OK case.
     */
    private static final int GET_SPECIFICNAME_AND_IMAGEURL = 0x123;
    /**
     * Rows requested per page. A reply with fewer rows than this is treated as the last page,
     * whatever the server's hasNext says.
     */
    private static final int PAGE_SIZE = 6;
    private static final String sortField = "salesVolume";
    private RelativeLayout back;
    private CommodityListAdapter commodityListAdapter;
    // 列表底部加载更多
    private View listFootView;
    private TextView loadMsg;
    private ImageView mHeadImageView;
    private ListView mSpecialListView;
    private ImageView mSpecialTitleImageView;
    private int mVisibleItemCount;
    /**
     * ListView position of the last visible row, counted with the header at position 0. It is
     * refreshed on every scroll and compared with the footer position when scrolling stops.
     */
    private int mVisibleLastIndex;
    /**
     * Tag read from the "imageHref" extra and sent with both requests.
     */
    private String tagNo;
    private TextView title_tv;
    private ImageView home;

    /** 保变接口请求后数据的集合 */
    private List<CommodityListBean> commodityList = new ArrayList<CommodityListBean>();
    /**
     * Holds only the most recently parsed extra page until it is appended to commodityList.
     */
    private List<CommodityListBean> commodityListMore = new ArrayList<CommodityListBean>();
    /** 排序 */
    private String sortOprtAndTag = "desc";
    /** 分页请求的数据 */
    private int requestPage = 1;
    /** 是否有下一页 */
    private boolean hasNext = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.special_title_layout);

        // 得到上个页面跳转传过来的参考
        tagNo = getIntent().getStringExtra("imageHref");

        // 从layout.xml中获取控件
        home = (ImageView) this.findViewById(R.id.home);
        back = (RelativeLayout) this.findViewById(R.id.back);
        title_tv = (TextView) this.findViewById(R.id.title_tv);

        // 控制控件的显示
        home.setVisibility(View.GONE);

        mSpecialListView = (ListView) findViewById(R.id.special_title_list_lv);
        // 添加头部的imageview前，要先设置图像区的参数

        mSpecialTitleImageView = (ImageView) findViewById(R.id.special_title_image_iv);

        // The header ImageView starts at full width with wrapped height. Its height is recomputed
        // from the banner's aspect ratio once the image has loaded.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadImageView = new ImageView(this);
        mHeadImageView.setLayoutParams(params);
        mHeadImageView.setScaleType(ScaleType.FIT_XY);
        mSpecialListView.addHeaderView(mHeadImageView);

        // 设置ListView的footview
        listFootView = LayoutInflater.from(this).inflate(R.layout.commodity_fragment_list_foot_view, null);
        mSpecialListView.addFooterView(listFootView);
        loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
        // 没有下一页了
        if (!hasNext)
        {
            loadMsg.setText("加载完成");
        }

        // 设置ListView的item的点击监听
        mSpecialListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // header占用位置0，所以商品从position 1开始
                if (commodityList != null && position != 0 && position != commodityList.size() + 1)
                {
                    String prodNo = commodityList.get(position - 1).getProdNo();
                    if (prodNo != null)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(SpecialTitleActivity.this, DetailsActivity.class);
                        bundle.putString("prodNo", prodNo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        // 设置ListView的加载更多事件监听
        setListViewLoadMore();

        // 给控件添加监听器
        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The home button is hidden above; if it is shown, it opens HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TASK.
        home.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setClass(SpecialTitleActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // 得到当前专题的描述和加载专题大图
        getSpecificNameAndImageUrl();
        // 得到当前专题下的数据
        pagedProductListByTag();
    }

    /**
     * 设置ListView的加载更多事件监听
     */
    private void setListViewLoadMore()
    {
        // ListView的滚动事件监听
        mSpecialListView.setOnScrollListener(new OnScrollListener()
        {

            /**
             * 部分滚动时的回调
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                mVisibleItemCount = visibleItemCount;
                // For example, a first visible position of 3 with 5 rows visible gives a last
                // visible position of 7.
                mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;

            }

            /**
             * 当状态改变时的回调
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // If the adapter reports 6 rows, itemsLastIndex is 5 and lastIndex is 7: header at
                // 0, rows at 1 to 6, footer at 7. More loading starts only when the list is idle
                // with the footer as its last visible row.
                int itemsLastIndex = commodityListAdapter.getCount() - 1; // 数据集最后一项的索引
                int lastIndex = itemsLastIndex + 1 + 1; // 加上addfooterview之后的最后位置

                // 当滑动到底时，开始加载
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex)
                {
                    // 有下一页的时候才继续请求数据
                    if (hasNext)
                    {
                        // The page number is advanced before the request, so the reply is the next
                        // page. Pages start at 1.
                        requestPage++;
                        // 判断在滑到底部时商品列表是否为空
                        if (commodityList != null)
                        {
                            pagedProductListByTag();
                            loadMsg.setText("努力加载中......");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initCompant()
    {

    }

    /**
     * 根据专题查询
     */
    private void pagedProductListByTag()
    {
        // Posts the tag, page, page size and sort order from a new thread. The paged reply is
        // handled in mHandler's Constants.REQUEST_OK case.
        new Thread(new HttpPostThread(Constants.GET_PROD_TAG_OPRT_URL,
                RequestFactory.pagedProductRelateCommoTagOrOprtList(null, null, tagNo, requestPage, PAGE_SIZE,
                        sortField, sortOprtAndTag), mHandler)).start();
    }

    /**
     * 得到当前专题名字和加载专题大图链接
     */
    private void getSpecificNameAndImageUrl()
    {
        new Thread(new HttpPostThread(Constants.GET_SPECIFICNAME_AND_IMAGEURL, RequestFactory
                .getSpecificNameAndImageUrl(tagNo), mHandler, GET_SPECIFICNAME_AND_IMAGEURL)).start();
    }

    /**
     * Created while the activity is being built, so it handles replies on the main thread, where
     * views may be changed.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case GET_SPECIFICNAME_AND_IMAGEURL:
            {
                // Expects a JSON object with a boolean "result" and, on success, a "body" object.
                // A missing specificName or a false result falls back to the special_title string.
                // A missing imageUrl leaves the header empty.
                JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
                boolean isSucess = jsonObject.getBoolean("result");
                if (isSucess)
                {
                    JSONObject bodyObject = jsonObject.getJSONObject("body");
                    if (bodyObject.containsKey("specificName"))
                    {
                        title_tv.setText(bodyObject.getString("specificName"));
                    }
                    else
                    {
                        title_tv.setText(getResources().getString(R.string.special_title));
                    }
                    if (bodyObject.containsKey("imageUrl"))
                    {
                        DisplayMetrics metrics = new DisplayMetrics();
                        SpecialTitleActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // The screen width is kept in a final local so the loader callback can
                        // size the header.
                        final int width = metrics.widthPixels;

                        ImageLoader.getInstance().loadImage(Constants.IMAGE_URL + "/" + bodyObject.getString("imageUrl"), ImageLoadUtil.getRawOptions(), new SimpleImageLoadingListener()
                        {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                            {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                // 按屏幕宽度等比例计算头部图片的高度
                                AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeadImageView.getLayoutParams();
                                params.width = width;

                                int w = loadedImage.getWidth();
                                int h = loadedImage.getHeight();

                                // The height keeps the banner's aspect ratio: a 640x320 image on a
                                // 1080-pixel-wide screen gives 1080 * 320 / 640 = 540. Multiplying
                                // before dividing keeps integer precision.
                                int iHeight = params.width * h / w;
                                params.height = iHeight;

                                mHeadImageView.setScaleType(ScaleType.CENTER_CROP);

                                mHeadImageView.setImageBitmap(loadedImage);
                            }
                        });
                    }
                }
                else
                {
                    title_tv.setText(getResources().getString(R.string.special_title));
                }

                break;
            }

            // 根据专场标签查询数据
            case Constants.REQUEST_OK:
            {
                JSONObject mJsonObject = JSONObject.fromObject(msg.obj.toString());
                boolean result = mJsonObject.getBoolean("result");
                if (result)
                {
                    JSONObject bodyObject = mJsonObject.getJSONObject("body");
                    // The server's flag is taken first and then forced to false for a short page.
                    // For example, 4 rows against a page size of 6 ends loading and sets the
                    // footer to the finished text.
                    hasNext = bodyObject.getBoolean("hasNext");
                    JSONArray jsonArray = bodyObject.getJSONArray("rows");
                    if (jsonArray.size() < PAGE_SIZE)
                    {
                        hasNext = false;
                        loadMsg.setText("加载完成");
                    }

                    // 设置适配器
                    if (commodityListAdapter == null)
                    {
                        // The first successful reply replaces commodityList with the parsed rows
                        // and creates the adapter from it.
                        commodityList = JSON.parseArray(jsonArray.toString(), CommodityListBean.class);
                        commodityListAdapter = new CommodityListAdapter(SpecialTitleActivity.this, commodityList);
                        mSpecialListView.setAdapter(commodityListAdapter);
                    }
                    else
                    {
                        // Later pages are appended to commodityList, and the adapter is told to
                        // redraw.
                        commodityListMore = JSON.parseArray(jsonArray.toString(), CommodityListBean.class);
                        commodityList.addAll(commodityListMore);
                        commodityListAdapter.notifyDataSetChanged();
                    }
                }

                break;
            }

            default:
                break;
            }
        }
    };

}
