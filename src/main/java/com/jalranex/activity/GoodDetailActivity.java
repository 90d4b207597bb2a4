/*
 * Shows one product's details. onCreate reads the id from the launching intent, then starts a
 * detail fetch and an exchange-rate load, and onSuccess fills the bound views from
 * goodDetailModel.goodDetail. Click handlers bound by id open web pages, popups or comment
 * screens, or toggle the collected state. Most of those handlers read goodDetail, so they assume a
 * fetch has already succeeded. Login-gated paths go through helper.requestLogin or a LoginActivity
 * round trip, and onActivityResult either resumes the interrupted action or refetches by request
 * code. Models and popups are created on first use and kept in fields for reuse.
 */
package com.jalranex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.jalranex.component.AddToCartPopup;
import com.jalranex.component.AjaxCallback;
import com.jalranex.component.BookPopup;
import com.jalranex.component.BottomDialog;
import com.jalranex.component.ExchangesPopup;
import com.jalranex.component.ReservePopup;
import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.BeeFramework.model.BeeQuery;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.CommentPublishActivity;
import com.braneza.ecmobile.activity.CommentsActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.model.ExchangeRateModel;
import com.braneza.ecmobile.model.GoodDetailModel;
import com.braneza.ecmobile.protocol.COMMENT;
import com.braneza.ecmobile.protocol.EXCHANGERATE;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.SESSION;
import com.xiuyi.haitao.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoodDetailActivity extends DrawerActivity implements GoodDetailModel.GoodsDetailModelCallback {
    @InjectView(R.id.image)
    WebImageView image;
    @InjectView(R.id.zhekou)
    TextView zhekou;
    @InjectView(R.id.source_logo)
    WebImageView source_logo;
    @InjectView(R.id.price)
    TextView price;
    @InjectView(R.id.oprice)
    TextView oprice;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.zhuanyunfei)
    TextView zhuanyunfei;
    @InjectView(R.id.guonei_price)
    TextView guonei_price;
    @InjectView(R.id.this_rate)
    TextView this_rate;
    @InjectView(R.id.detail_block)
    View detail_block;
    @InjectView(R.id.detail_sum)
    TextView detail_sum;
    @InjectView(R.id.one_comment)
    View one_comment;
    @InjectView(R.id.cmt_user)
    TextView cmt_user;
    @InjectView(R.id.cmt_content)
    TextView cmt_content;
    @InjectView(R.id.price2)
    TextView price2;
    @InjectView(R.id.oprice2)
    TextView oprice2;
    @InjectView(R.id.like)
    ImageView like;
    @InjectView(R.id.cmt_more)
    TextView moreCmt;
    @InjectView(R.id.buy)
    TextView buyBtn;
    @InjectView(R.id.buy2)
    TextView buyBtn2;
    @InjectView(R.id.btns)
    View btns;
    @InjectView(R.id.reserve)
    View reserveBtn;

    /**
     * Holds the fetched goodDetail that every handler reads. onActivityResult refetches through
     * this model after comment or login round trips.
     */
    private GoodDetailModel goodDetailModel;
    private int goodsId;
    private ExchangesPopup exchangesPopup;
    private BottomDialog tuiDialog;
    private CollectListModel collectListModel;
    private LikeActionCallback likeCallback;
    /**
     * Each popup is built once with the goodDetail present at its first use, and later taps reuse
     * that same instance.
     */
    private AddToCartPopup addToCartPopup;
    private BookPopup bookPopup;
    private ReservePopup reservePopup;
    private ExchangeRateModel exchangeRateModel;
    /**
     * Codes 7 to 10 identify the comment and login round trips in onActivityResult. They must stay
     * distinct from Helper.REQUEST_CODE_LOGIN and AddToCartPopup.REQUEST_CODE_BUYNOW, which the
     * same if-else chain also checks.
     */
    public static final int REQUEST_CODE_WATCH_COMMENTS = 7;
    public static final int REQUEST_CODE_LOGIN = 8;
    public static final int REQUEST_CODE_WRITE_COMMENT = 9;
    public static final int REQUEST_CODE_WRITE_COMMENT_AFTER_LOGIN = 10;

    /**
     * Comes from the launching intent. When it is true, the first onSuccess starts buy and clears
     * the flag, so later refetches do not reopen it.
     */
    private boolean auto_open_add_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_activity);
        setTitle("商品详情");
        setFloatCartEnable(true);
        // A missing good_id extra yields 0, and that 0 is still passed to the fetch.
        this.goodsId = getIntent().getIntExtra("good_id", 0);
        auto_open_add_dialog = getIntent().getBooleanExtra("auto_open_add_dialog", false);
        goodDetailModel = new GoodDetailModel(this);
        goodDetailModel.goodId = this.goodsId;
        // The detail fetch and the rate load are independent: onSuccess never touches this_rate,
        // and RateModelCallback only writes this_rate.
        goodDetailModel.fetchGoodDetail(this.goodsId, this);
        exchangeRateModel = new ExchangeRateModel(this);
        exchangeRateModel.load(new RateModelCallback());
    }

    @Override
    public void onSuccess() {
        // Runs after every successful fetch, including the refetches started from
        // onActivityResult, so it rewrites the views from the current goodDetail.
        IGOODS goods = goodDetailModel.goodDetail;
        image.setImageWithURL(this, goods.img.url, R.drawable.default_image_small);
        title.setText(goods.goods_name);
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(GoodDetailActivity.this, "商品id: " + goodsId, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // zhekou_price must parse as a number or Double.valueOf throws. For example, "9.5" keeps
        // the label visible as 9.5 plus its suffix, while "10" or more hides it.
        if(Double.valueOf(goods.zhekou_price) >= 10) {
            zhekou.setVisibility(View.GONE);
        } else {
            zhekou.setVisibility(View.VISIBLE);
        }
        zhekou.setText(goods.zhekou_price + "折");
        source_logo.setImageWithURL(this, goods.store_logo);
        price.setText(goods.shop_price);
        price2.setText(goods.shop_price);
        oprice.setText(goods.goods_original_price);
        oprice2.setText(goods.goods_original_price);
        zhuanyunfei.setText(goods.goods_retransfer_fee);
        guonei_price.setText(getString(R.string.rmb_flag) + goods.market_price);
        // goods_type picks the buttons. "yuding" relabels both buy buttons and hides btns,
        // "xianhuo" hides only reserveBtn, and any other value leaves both visible.
        if(goods.goods_type.equals("yuding")) {
            buyBtn.setText("立即预定");
            buyBtn2.setText("立即预定");
            btns.setVisibility(View.GONE);
        } else if(goods.goods_type.equals("xianhuo")) {
            reserveBtn.setVisibility(View.GONE);
        }
        if(goods.has_detail == 1) {
            detail_block.setVisibility(View.VISIBLE);
            // A summary made only of whitespace trims to empty and is replaced by placeholder text
            // instead of showing a blank block.
            String sum = goods.summary.trim();
            if("".equals(sum)) {
                sum = "[图片]...";
            }
            detail_sum.setText(sum);
        } else {
            detail_block.setVisibility(View.GONE);
        }
        // Only the first comment is previewed. moreCmt's label follows the same empty or non-empty
        // split that showMoreCmt uses to pick a screen.
        if(goods.comments.size() > 0) {
            COMMENT cmt = goods.comments.get(0);
            cmt_user.setText(cmt.user_name);
            cmt_content.setText(cmt.content);
            cmt_content.setVisibility(View.VISIBLE);
            moreCmt.setText("查看更多");
        } else {
            cmt_user.setText("还没有评论");
            moreCmt.setText("写评论");
            cmt_content.setVisibility(View.GONE);
        }
        if(goods.collected == 1) {
            like.setImageResource(R.drawable.ic_n_liked);
        }
        if(auto_open_add_dialog) {
            auto_open_add_dialog = false;
            // title only serves as the View argument that buy forwards to the popup's show call.
            buy(title);
        }
    }

    @OnClick(R.id.detail_more)
    void showMoreDetail() {
        // The id completes the goods_id= parameter at the end of the built URL, so id 42 yields a
        // URL ending in goods_id=42.
        String url = BeeQuery.getAbsoluteUrl("goods_detail&goods_id=") + goodsId;
        Intent it = new Intent(this, WebViewActivity.class);
        it.putExtra("weburl", url);
        it.putExtra("webtitle", goodDetailModel.goodDetail.goods_name);
        startActivity(it);
    }

    @OnClick(R.id.cmt_more)
    void showMoreCmt() {
        // Chooses the screen by whether comments exist: the comment list if there are some, the
        // publish screen otherwise. With a null or empty uid it starts LoginActivity instead, and
        // the request code tells onActivityResult which screen to open after login.
        if (goodDetailModel.goodDetail.comments.size() > 0) {
            if(SESSION.getInstance().uid != null && !"".equals(SESSION.getInstance().uid)) {
                Intent it = new Intent(this, CommentsActivity.class);
                it.putExtra("goods_id", "" +  goodsId);
                startActivityForResult(it, REQUEST_CODE_WATCH_COMMENTS);
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
            }
        } else {
            if(SESSION.getInstance().uid != null && !"".equals(SESSION.getInstance().uid)) {
                Intent it = new Intent(this, CommentPublishActivity.class);
                it.putExtra("goods_id", "" +  goodsId);
                startActivityForResult(it, REQUEST_CODE_WRITE_COMMENT);
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(loginIntent, REQUEST_CODE_WRITE_COMMENT_AFTER_LOGIN);
            }
        }
    }

    @OnClick(R.id.like)
    void toggleLike() {
        // Proceeds only when helper.requestLogin returns false. Otherwise nothing else happens
        // here.
        if(!helper.requestLogin()) {
            if(collectListModel == null) {
                collectListModel = new CollectListModel(this);
            }
            if(likeCallback == null) {
                likeCallback = new LikeActionCallback();
            }
            IGOODS goods = goodDetailModel.goodDetail;
            // Picks delete or create from the cached collected flag. That flag changes only when
            // LikeActionCallback reports success, so a second tap before the reply sends the same
            // request again.
            if(goods.collected == 1) {
                collectListModel._collectDelete(goodsId, likeCallback);
            } else {
                collectListModel._collectCreate(goodsId, likeCallback);
            }
        }
    }
    @OnClick(R.id.reserve)
    void reserve(View v) {
        if(!helper.requestLogin()) {
            // Gated by requestLogin like toggleLike, and reuses the popup built on the first tap.
            if (reservePopup == null) {
                reservePopup = new ReservePopup(this, goodDetailModel.goodDetail);
            }
            reservePopup.show(v);
        }
    }

    @OnClick(R.id.addtocart)
    void addToCart(View v) {
        // Not gated by requestLogin. After an item is added, the listener calls reloadCart.
        if(addToCartPopup == null) {
            IGOODS goods = goodDetailModel.goodDetail;
            addToCartPopup = new AddToCartPopup(this, goods);
            addToCartPopup.setCartListener(new AddToCartPopup.CartListener() {
                @Override
                public void onAdd() {
                    reloadCart();
                }
            });
        }
        addToCartPopup.show(v);
    }

    @OnClick(R.id.bijia)
    void bijia() {
        String name = goodDetailModel.goodDetail.goods_name;
        try {
            // Encodes the name for use as a query value; for example, a space becomes +. If the
            // charset call throws, the raw name stays in use.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        Intent it = new Intent(this, WebViewActivity.class);
        it.putExtra("weburl", "http://m.etao.com/search/search.php?q=" + name);
        startActivity(it);
    }

    @OnClick(R.id.link)
    void outlink() {
        Intent it = new Intent(this, WebViewActivity.class);
        // shopping_url is passed to WebViewActivity as is, with the goods name as the page title.
        it.putExtra("weburl", goodDetailModel.goodDetail.shopping_url);
        it.putExtra("webtitle", goodDetailModel.goodDetail.goods_name);
        startActivity(it);
    }

    @OnClick(R.id.rate)
    void showRate(View v) {
        // Created on first tap and reused. It takes no goods data, so it works even before any
        // fetch has finished.
        if(exchangesPopup == null) {
            exchangesPopup = new ExchangesPopup(this);
        }
        exchangesPopup.show(v);
    }

    @OnClick(R.id.tui)
    void explainTui(View v) {
        // The dialog text is fixed, with the message taken from a string resource, so it is built
        // only once.
        if(tuiDialog == null) {
            tuiDialog = new BottomDialog(this)
                          .setTitle("多退少不补")
                          .setMessage(getString(R.string.duo_tui_shao_bu_bu));
        }
        tuiDialog.show(v);
    }

    @OnClick(R.id.buy)
    void buy(View v) {
        // For "yuding" goods, buy opens the login-gated BookPopup. For any other type it behaves
        // exactly like the addtocart button.
        if(goodDetailModel.goodDetail.goods_type.equals("yuding")) {
            if(!helper.requestLogin()) {
                if (bookPopup == null) {
                    bookPopup = new BookPopup(this, goodDetailModel.goodDetail);
                }
                bookPopup.show(v);
            }
        } else {
            addToCart(v);
        }
    }
    @OnClick(R.id.buy2)
    void buy2(View v) {
      // Gives the second buy button the same behaviour, passing its own view.
      buy(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request codes listed here are handled. Within each branch only the checked
        // result code acts, so any other combination is ignored.
        if(requestCode == REQUEST_CODE_WATCH_COMMENTS) {
            if(resultCode == CommentsActivity.RESULT_CODE_NEW_COMMENT) {
                // A new comment changes goodDetail.comments, so a refetch lets onSuccess redraw
                // the preview and the moreCmt label.
                goodDetailModel.fetchGoodDetail(goodsId, this);
            }
        } else if(requestCode == REQUEST_CODE_LOGIN) {
            // After a login started from showMoreCmt, this continues to the comment list the user
            // had asked for.
            if(resultCode == RESULT_OK) {
                Intent it = new Intent(this, CommentsActivity.class);
                it.putExtra("goods_id", "" +  goodsId);
                startActivityForResult(it, REQUEST_CODE_WATCH_COMMENTS);
            }
        } else if(requestCode == REQUEST_CODE_WRITE_COMMENT) {
            if(resultCode == RESULT_OK) {
                goodDetailModel.fetchGoodDetail(goodsId, this);
            }
        } else if(requestCode == REQUEST_CODE_WRITE_COMMENT_AFTER_LOGIN) {
            // After a login started for writing, this opens the publish screen under
            // REQUEST_CODE_WRITE_COMMENT, so a successful publish then leads to the refetch branch
            // above.
            if(resultCode == RESULT_OK) {
                Intent it = new Intent(this, CommentPublishActivity.class);
                it.putExtra("goods_id", "" +  goodsId);
                startActivityForResult(it, REQUEST_CODE_WRITE_COMMENT);
            }
        } else if (requestCode == Helper.REQUEST_CODE_LOGIN) {
            if(resultCode == RESULT_OK) {
              goodDetailModel.fetchGoodDetail(goodsId, this);
            }
        } else if(requestCode == AddToCartPopup.REQUEST_CODE_BUYNOW) {
            if(resultCode == RESULT_OK) {
                // Resumes buyNow only on an OK result and only if this instance already created
                // the popup.
                if(addToCartPopup != null) {
                    addToCartPopup.buyNow();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.goods_detail_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The share link is the configured share_url with the goods id appended. Reading
        // goodDetail here assumes a fetch has already succeeded.
        if (item.getItemId() == R.id.share) {
            helper.share(goodDetailModel.goodDetail.goods_name, ConfigModel.getInstance(this).config.share_url + goodsId,
              goodDetailModel.goodDetail.img.thumb);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Applies collect results. type 1 sets collected and the liked icon, type 0 clears both, and
     * any other value changes nothing. The no-argument onSuccess and onFail do nothing, so the
     * flag and icon stay as they were.
     */
    class LikeActionCallback implements CollectListModel.CollectDataCallback {

        @Override
        public void onSuccess() {}

        @Override
        public void onSuccess(int type) {
          IGOODS igoods = goodDetailModel.goodDetail;
            if(type == 1) {
                igoods.collected = 1;
                like.setImageResource(R.drawable.ic_n_liked);
            } else if(type == 0) {
                igoods.collected = 0;
                like.setImageResource(R.drawable.ic_n_like);
            }
        }

        @Override
        public void onFail(int errorCode) {

        }
    }

    /**
     * Scans the loaded rates in order and shows the first one whose currency is "USD". If none
     * matches, this_rate keeps its previous text.
     */
    class RateModelCallback implements AjaxCallback {

        @Override
        public void onSuccess() {
            for(EXCHANGERATE er : exchangeRateModel.exchangerates) {
                if("USD".equals(er.currency)) {
                    this_rate.setText(er.rate);
                    break;
                }
            }
        }
    }
}
