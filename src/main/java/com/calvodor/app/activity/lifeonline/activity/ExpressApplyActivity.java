/*
 * Collects a small-parcel delivery request and submits it with optional attached pictures.
 * onCreate builds two grids: a 3-column grid of goods items, whose checkboxes rewrite the detail
 * text, and a 4-column picture grid fed by the Matisse picker. It then loads the user's default
 * delivery address, and, for the community id taken from the login data, the goods list, shop id
 * and minimum price. The address picker can replace both the shown address and the community id.
 * Saving gathers the detail text, address, checked goods and selected pictures into a multipart
 * upload, and a code-200 reply sets RESULT_OK and closes the screen.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.adapter.ExpressTypeItemAdapter;
import com.calvodor.app.activity.lifeonline.bean.ExpressTypeItemBean;
import com.calvodor.app.adapter.CommonImgListAdapter;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.entity.AddressBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*申请小件物流*/
public class ExpressApplyActivity extends BaseActivity implements View.OnClickListener {

    private EditText mDtail;
    private TextView mAddress;
    private ImageView mChooseAddress;
    private RecyclerView mAddPicture;
    private CheckBox mCheckDeal;
    private TextView mReadDeal, mLowLine;
    private Button mSave;
    /**
     * Pictures chosen so far. The list is built in initPictureChoose, grown in onActivityResult up
     * to 10 entries and shrunk by the adapter's delete callback, then sent as the "file" parts of
     * the upload.
     */
    private List<Uri> mSelected;
    private CommonImgListAdapter applyAdapter;

    /**
     * Starts empty so the address picker can be opened before the address reply arrives. The
     * reply's list then replaces it.
     */
    private List<AddressBean> addressBeans = new ArrayList<>();
    private RecyclerView mRecycleView;
    /**
     * Community id: first taken from the login data, later possibly replaced by the address
     * picker's result.
     */
    private String xqId;
    /**
     * Stays null until the goods reply arrives. Until then, applyExpress leaves out shopId.
     */
    private String shopId;
    private ExpressTypeItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_apply);
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);

        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("小件速送");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDtail = (EditText) findViewById(R.id.ed_detail);
        mAddPicture = (RecyclerView) findViewById(R.id.gv_add_picture);
        mRecycleView = (RecyclerView) findViewById(R.id.ry_services_list);
        mAddress = (TextView) findViewById(R.id.tv_unit_name);
        mChooseAddress = (ImageView) findViewById(R.id.iv_choose_unit);
        mLowLine = (TextView) findViewById(R.id.tv_apply_low_money);
        mCheckDeal = (CheckBox) findViewById(R.id.cb_read_word);
        mReadDeal = (TextView) findViewById(R.id.tv_read_deal);
        mSave = (Button) findViewById(R.id.btn_save);

        mReadDeal.setOnClickListener(this);
        mChooseAddress.setOnClickListener(this);
        mSave.setOnClickListener(this);

        initPictureChoose();
        initRecycleView();
    }

    private void initRecycleView() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecycleView.setLayoutManager(manager);

        adapter = new ExpressTypeItemAdapter(new ExpressTypeItemAdapter.OnChooseItem() {
            @Override
            public void onChooseItem() {
                // Rebuilds the text from scratch on every change. Checking goods named A and C
                // gives "A;C;", and unchecking all of them gives an empty string, which
                // applyExpress rejects.
                String name = "";
                for (ExpressTypeItemBean.GoodsItem bean : adapter.getData()) {
                    if (bean.isCheck()) {
                        name = name + bean.getGoodsName() + ";";
                    }
                }
                // Overwrites anything the user typed into the field.
                ExpressApplyActivity.this.mDtail.setText(name);
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    private void initPictureChoose() {
        mSelected = new ArrayList();
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mAddPicture.setLayoutManager(manager);
        applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int index) {
                // Removes by the position the adapter reports, so the adapter's list and mSelected
                // must stay in the same order.
                mSelected.remove(index);
            }

            @Override
            public void addImg() {
                // onActivityResult matches request code 2 to read the picked Uris. Each pick
                // allows at most 5 items of any MIME type, with a camera option saved through the
                // app's file provider.
                Matisse.from(ExpressApplyActivity.this)
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(5)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.calvodor.fileprovider"))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .theme(R.style.MatisseStyle)
                        .imageEngine(new GlideEngine())
                        .forResult(2);
            }
        });
        mAddPicture.setAdapter(applyAdapter);
    }

    private void initData() {
        initAddress();
        // Takes xqid from the first params entry, so the login data must hold at least one
        // LoginBean.ParamsBean. This must run before initItem, which posts the value.
        xqId = "" + ((LoginBean.ParamsBean) NewMainActivity.loginBean.getParams().get(0)).getXqid();
        initItem();
    }

    private void initAddress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/ls/getDeliveryAddress", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<AddressBean>>>() {
                }.getType();
                JBaseBean<List<AddressBean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // The list is stored even if no entry is the default, so the address picker
                    // still gets the full list.
                    addressBeans = baseBean.getData();
                    if (addressBeans != null) {
                        for (AddressBean item : addressBeans) {
                            // Only the first entry with adefault 1 is shown. If no entry has it,
                            // the address text keeps its layout value.
                            if (item.getAdefault() == 1) {
                                mAddress.setText(item.getAddress());
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initItem() {
        HashMap<String, String> params = new HashMap<>();
        params.put("xqId", xqId);
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/ls/express/checkItem", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<ExpressTypeItemBean>>() {
                }.getType();
                JBaseBean<ExpressTypeItemBean> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // getData() is used without a null check, so a code-200 reply must carry data
                    // here.
                    List<ExpressTypeItemBean.GoodsItem> dataList = baseBean.getData().getGoods();
                    // Saved for applyExpress, which posts it as shopId.
                    shopId = "" + baseBean.getData().getShopId();
                    adapter.setData(dataList);
                    // Shows the minimum delivery price from the reply after a fixed currency
                    // label.
                    mLowLine.setText("最低起送价￥" + baseBean.getData().getDeliveryMoney());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_unit:
                Intent intent = new Intent(this, ExpressChooseAddressActivity.class);
                Bundle bundle = new Bundle();
                // The cast needs a Serializable list. ArrayList is Serializable, and Gson builds
                // lists as ArrayList. onActivityResult matches request code 100 to read the chosen
                // address.
                bundle.putSerializable("address", (Serializable) addressBeans);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_read_deal:
                // Tapping the agreement text toggles the checkbox, just as tapping the box itself
                // does.
                if (mCheckDeal.isChecked()) {
                    mCheckDeal.setChecked(false);
                } else {
                    mCheckDeal.setChecked(true);
                }
                break;
            case R.id.btn_save:
                applyExpress();
                break;
        }
    }

    private void applyExpress() {
        // A saved profile read from preferences under personal_key. It may be null, and then
        // linkmanName is sent empty.
        PersonalBean users = (PersonalBean) SharedPreferencesUtil.readBinary(context, "personal_key");
        HashMap<String, String> params = new HashMap<>();
        params.put("xqId", xqId);
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("linkmanJyh", NewMainActivity.loginBean.getUsername());
        if (users != null) {
            params.put("linkmanName", users.getNickname());
        } else {
            params.put("linkmanName", "");
        }
        if (shopId != null) {
            params.put("shopId", shopId);
        }
        if (users != null) {
            params.put("linkmanName", users.getNickname());
        }
        // Address and intro are sent only when their fields hold text.
        if (!TextUtils.isEmpty(mAddress.getText())) {
            params.put("address", mAddress.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(mDtail.getText())) {
            params.put("intro", mDtail.getText().toString().trim());
        }
        // Every checked item's goodsId, comma-separated.
        for (ExpressTypeItemBean.GoodsItem itemBean : adapter.getData()) {
            if (itemBean.isCheck()) {
                // Appends to the existing value: checking goodsIds 4 and then 9 gives "4" and then
                // "4,9". With nothing checked, the key is absent.
                params.put("checkItems", (params.containsKey("checkItems") ? params.get("checkItems") + "," : "") + itemBean.getGoodsId());
            }
        }
        // This check runs after the parameters are built. Checking goods fills the field, so an
        // empty field means nothing was chosen and nothing was typed.
        if (TextUtils.isEmpty(mDtail.getText())) {
            T.showShort(UbiApplication.getContext(), "请您选择速送商品!");
            return;
        }
        // If the agreement box is not checked, nothing is sent and a prompt is shown instead.
        if (mCheckDeal.isChecked()) {
            params.put("isAgree", "1");
            Tools.showLoadingDialog(this);
            // Multipart upload: each Uri in mSelected goes as a part named file, alongside the
            // form params.
            VolleyUtil.uploadRequest(this, "https://service.example/intellmanagerV2.0/ls/express/apply", mSelected, "file", params, new VolleyListenerInterface(this) {
                @Override
                public void onMySuccess(String result) {
                    Tools.hideLoadingDialog();
                    Gson gson = new Gson();
                    Type type = new TypeToken<JBaseBean<String>>() {
                    }.getType();
                    JBaseBean<String> baseBean = gson.fromJson(result, type);
                    if (baseBean != null && baseBean.getCode() == 200) {
                        T.showShort(UbiApplication.getContext(), "申请成功!");
                        // RESULT_OK tells the calling screen that the request was created.
                        ExpressApplyActivity.this.setResult(RESULT_OK);
                        ExpressApplyActivity.this.finish();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Tools.hideLoadingDialog();
                }
            });
        } else {
            T.showShort(UbiApplication.getContext(), "请先同意速送协议!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker reply: the new Uris are appended to the ones chosen earlier.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<Uri> mSelect = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            // The list is recreated only if it is null or empty, so earlier picks are kept.
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            for (Uri item : mSelect) {
                // Caps the total at 10, and picks beyond that are dropped without notice. With 8
                // already chosen and 5 picked, only the first 2 are added.
                if (mSelected.size() < 10) {
                    mSelected.add(item);
                }
            }
            applyAdapter.setList(mSelected);
        }
        // Address picker reply: it may update the shown address and xqId. The goods list is not
        // reloaded, so a new xqId only changes what applyExpress posts.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data.getStringExtra("address") != null) {
                mAddress.setText(data.getStringExtra("address"));
            }
            if (data.getStringExtra("xqId") != null) {
                xqId = data.getStringExtra("xqId");
            }
        }
    }
}
