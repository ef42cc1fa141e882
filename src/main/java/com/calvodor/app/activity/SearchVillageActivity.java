/*
 * Filters a list of villages that the caller passed in the intent. Each change to the search box
 * hides the results when the box is empty, or otherwise shows the quoted query and runs the
 * adapter's search over the full list again. A tap returns the chosen row's name, administrator
 * and xqid with RESULT_OK. The back button hides the soft keyboard before closing.
 */
package com.calvodor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.adapter.SearchVillageAdapter;
import com.calvodor.app.comunication.bean.VillageListBean;

import java.util.List;

/**
 * Search screen for choosing a village: typing lists the communities of ChooseVillageActivity's
 * CMD 154 list whose name holds the text, and a tap hands the row back as that list does.
 */
public class SearchVillageActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText etSearch;              //search edittext
    private LinearLayout hintLayout;        //搜索提示布局
    private TextView searchHint;            //提示文字
    private ListView listView;
    private SearchVillageAdapter adapter;
    /**
     * Read once from the "villageList" extra through an unchecked cast; if the extra is absent it
     * is null, and it is passed to the adapter's search as is.
     */
    private List<VillageListBean> villageList;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search_village);
        initView();
        initTitle();
        initList();
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        hintLayout = (LinearLayout) findViewById(R.id.hint_layout);
        searchHint = (TextView) findViewById(R.id.search_hint);
        // The activity itself is the text watcher; only afterTextChanged acts.
        etSearch.addTextChangedListener(this);
    }


    private void initTitle() {
        // 获取标题的组件
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);/* 添加图片 */
        headRightext = (TextView) findViewById(R.id.head_rightext);
        // 设置组件的属性
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("选择小区");
        // The header's right-hand text and icon are fixed values; no listener is attached to them.
        headRightext.setText("深圳");
        headRighimg.setImageResource(R.mipmap.app_village_address);

        headBack.setOnClickListener(this);
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.listview);
        villageList = (List<VillageListBean>) getIntent().getSerializableExtra("villageList");
        adapter = new SearchVillageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes the adapter's current filtered results, not villageList.
                intent.putExtra("name", adapter.getItem(position).getName());
                intent.putExtra("administrator", adapter.getItem(position).getAdministrator());
                intent.putExtra("xqid", adapter.getItem(position).getXqid());
                // The caller receives the chosen row's name, administrator and xqid together with
                // RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The list starts hidden and appears only after something has been typed.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back: // 返回的事件
                InputMethodManager imm = (InputMethodManager) etSearch.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the input method reports that it is active, and
                // this happens before the window closes.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box hides both the results and the hint, so old matches do not stay on
        // screen.
        if (etSearch.length() == 0) {
            listView.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
            String content = etSearch.getText().toString();
            // The query is shown inside Chinese quotation marks, for example typing ab shows “ab”.
            searchHint.setText("“" + content + "”");
            // Searches the full list on every change, so each keystroke filters the whole list
            // again.
            adapter.search(villageList, content);
        }
    }
}
