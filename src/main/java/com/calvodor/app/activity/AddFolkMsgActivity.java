/*
 * Lists pending add-member messages for the logged-in user, fetched with http_addFolkMsg when the
 * screen is created. It also listens on RxBus for RxForAddFolkMsgActivity events. Each event, once
 * the first load has built the adapter, refetches the list, swaps the adapter's data, and posts an
 * RxForMineFrag. That RxForMineFrag's point mode is 0 when messages remain and 1 when there are
 * none. The subscription is registered under the event class in initRx and dropped by the same key
 * in unSubRx from onDestroy.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.adapter.AddFolkMsgAdapter;
import com.calvodor.app.adapter.recycleradapter.baseitem.RecyclerViewsFactory;
import com.calvodor.app.entity.AddFolkMsgBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForAddFolkMsgActivity;
import com.calvodor.app.rxutil.RxForMineFrag;
import com.calvodor.app.rxutil.RxImpl;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddFolkMsgActivity extends BaseActivity implements RxImpl {

    private AddFolkMsgAdapter addFolkMsgAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_folk_msg);

        // The subscription is set up before the first fetch; events that arrive before the adapter
        // exists are ignored by the null check in the handler.
        initRx();
        initView();
        setData();
    }

    private void initView() {
        initTitle();
        recyclerView = (RecyclerView) findViewById(R.id.recycle_add_folk_msg);
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("添加信息");

        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a fresh adapter from the first response and attaches it through a vertical
     * RecyclerView set up by the shared factory.
     */
    private void setData() {
        UbiHttpPosts.getInstance().http_addFolkMsg(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
            @Override
            public void onCall(int code, final Object response) {
                // The callback may arrive off the UI thread, so the adapter is built on it; a
                // response that is not an AddFolkMsgBean with a list is skipped.
                if (!(response instanceof AddFolkMsgBean) || ((AddFolkMsgBean) response).getData() == null) return;
                AddFolkMsgActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addFolkMsgAdapter = new AddFolkMsgAdapter(AddFolkMsgActivity.this, ((AddFolkMsgBean) response).getData());
                        RecyclerViewsFactory.getInstance().getVerticalRecyclerView(AddFolkMsgActivity.this, recyclerView).setAdapter(addFolkMsgAdapter);
                    }
                });
            }
        });
    }

    @Override
    public void initRx() {
        // Bus events are taken on the io scheduler and delivered on the main thread, so the
        // handler itself runs on the UI thread; the nested HTTP callback may not, which is why it
        // posts back with runOnUiThread.
        Subscription subscription = RxBus.getInstance().tObservable(RxForAddFolkMsgActivity.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxForAddFolkMsgActivity>() {
                    @Override
                    public void call(RxForAddFolkMsgActivity rxForNewMain) {
                        // A refresh is done only after setData has produced an adapter, because it
                        // replaces that adapter's data rather than creating one.
                        if (addFolkMsgAdapter != null) {
                            UbiHttpPosts.getInstance().http_addFolkMsg(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
                                @Override
                                public void onCall(int code, final Object response) {
                                    final AddFolkMsgBean addFolkMsgBean = (AddFolkMsgBean) response;
                                    // A null response or a null list skips both the data swap and
                                    // the RxForMineFrag post.
                                    if (addFolkMsgBean == null || addFolkMsgBean.getData() == null) return;
                                    AddFolkMsgActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addFolkMsgAdapter.setDatas(addFolkMsgBean.getData());
                                        }
                                    });
                                    // The post happens on the callback's thread and can run before
                                    // the posted setDatas has executed on the UI thread.
                                    RxForMineFrag rxForMineFrag = new RxForMineFrag(1);
                                    // Point mode depends only on the new list's size: 3 messages
                                    // gives 0, an empty list gives 1.
                                    if (addFolkMsgBean.getData().size() > 0) {
                                        rxForMineFrag.setPointMode(0);
                                    } else {
                                        rxForMineFrag.setPointMode(1);
                                    }
                                    RxBus.getInstance().post(rxForMineFrag);
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the bus stream are dropped without any action.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Stored under the event class so unSubRx can cancel it by the same key.
        RxBus.getInstance().addSubscription(RxForAddFolkMsgActivity.class, subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unSubRx();
    }

    @Override
    public void unSubRx() {
        // Removes every subscription registered under RxForAddFolkMsgActivity, the key used in
        // initRx.
        RxBus.getInstance().unSubscribe(RxForAddFolkMsgActivity.class);
    }
}
