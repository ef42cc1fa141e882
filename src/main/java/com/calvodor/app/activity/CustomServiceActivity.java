/*
 * Collects a feedback question with attached pictures shown as a grid of thumbnails that always
 * ends with an add tile. Tapping a tile toggles HeadImgUtil's selection bar and points its save
 * path at a file for that slot. The picture that comes back, request code 1 for a picked image or
 * 2 for a camera file, is scaled to 150x150 and either replaces the tapped tile or is inserted
 * before the add tile. The grid height is then set to one or two tile rows. Submit, when text is
 * present, resets the text and pictures to the initial state and shows a toast.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.adapter.CustomServiceAdapter;
import com.calvodor.app.mine.HeadImgUtil;
import com.calvodor.util.BitmapUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceActivity extends BaseActivity {

    private EditText ed_question;
    private GridView gv_customService;
    private CustomServiceAdapter simpleAdapter;
    private HeadImgUtil headImgUtil;

    /**
     * Holds bitmaps, not paths; the last element is always the add tile, so size() - 1 is its
     * index in every code path here.
     */
    private List<Bitmap> filePaths = new ArrayList<Bitmap>();

    /**
     * Size used both for the scaled add tile and for every chosen picture's thumbnail.
     */
    private final int tinyPic_W = 150;
    private final int tinyPic_H = 150;
    /**
     * Set on each grid tap and read when the picture returns, to decide between replacing a tile
     * and inserting a new one.
     */
    private int clickPosition;
    private String mSavePhotoPath; // 保存到本地的照片存放路径
    private Button btn_submit;

    private Bitmap defautBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        initViews();

    }

    private void initViews() {
        ed_question = (EditText) findViewById(R.id.ed_question);
        gv_customService = (GridView) findViewById(R.id.gv_customservice);

        btn_submit = (Button) findViewById(R.id.submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an exactly empty text is refused; text made only of spaces passes.
                if (!ed_question.getText().toString().equals("")) {
                    //清空本地所有值
                    ed_question.setText("");
                    // Resetting to just the add tile brings the list back to its state after
                    // initGridView.
                    filePaths.clear();
                    filePaths.add(defautBitmap);
                    simpleAdapter.setList(filePaths);
                    Tools.showToast(CustomServiceActivity.this, "已收到，我们会第一时间处理您的反馈！");
                } else {
                    Tools.showToast(CustomServiceActivity.this, "请填写内容");
                }

            }
        });
        // Decoded at full size here; initGridView, called below, replaces it with a scaled copy,
        // so this must run first.
        defautBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.add_appkefu);
        headImgUtil = new HeadImgUtil();
        headImgUtil.setContext(CustomServiceActivity.this).initViews();
        initGridView();
    }

    private void initGridView() {
        simpleAdapter = new CustomServiceAdapter(CustomServiceActivity.this);
        // The field now holds the 150x150 copy, which is also what the submit handler re-adds
        // after clearing.
        defautBitmap = Bitmap.createScaledBitmap(defautBitmap, tinyPic_W, tinyPic_H, true);
        filePaths.add(defautBitmap);
        simpleAdapter.setList(filePaths);
        gv_customService.setAdapter(simpleAdapter);
        gv_customService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = position;
                // Each tap flips the bar, so a second tap on any tile hides it again.
                if (headImgUtil.isShowing()) {
                    headImgUtil.setShowing(false);
                    headImgUtil.showSelectBar(false);
                } else {
                    headImgUtil.setShowing(true);
                    headImgUtil.showSelectBar(true);
                }
                // The file name carries the tile position, for example tapping tile 2 gives
                // question_pic2.jpg, so each slot's camera shot has its own file.
                mSavePhotoPath = Constants.HEADIMG_PATHPARENTS + "question_pic" + clickPosition
                        + ".jpg";
                headImgUtil.setmSavePhotoPath(mSavePhotoPath);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 returns a picked image. Its path is read from the media DATA column; a
            // missing query result or column is ignored.
            case 1:
                if (resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,
                            null);
                    if (cursor == null) {
                        break;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (!cursor.moveToFirst() || columnIndex < 0) {
                        cursor.close();
                        break;
                    }
                    headImgUtil.setmCurrentPhotoPath(cursor.getString(columnIndex));
                    cursor.close();
                    changeListAndGvHeight(headImgUtil.getmCurrentPhotoPath());
                }
                break;
            // A camera result is used only when the save file exists and the result is OK; the
            // photo is registered with the gallery before its thumbnail is made.
            case 2:
                if (headImgUtil.getmSavePhotoFile() != null
                        && headImgUtil.getmSavePhotoFile().exists()) {
                    if (resultCode == RESULT_OK) {
                        headImgUtil.galleryAddPic();
                        changeListAndGvHeight(mSavePhotoPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void changeListAndGvHeight(String filePath) {

        // For example, with tiles [A, B, add], tapping position 1 replaces B, while tapping
        // position 2 inserts the new picture at index 2, giving [A, B, C, add].
        if (clickPosition != (filePaths.size() - 1)) {// 是修改某一条数据
            filePaths.set(clickPosition, BitmapUtil.getTinyBitmap(filePath, tinyPic_W, tinyPic_H));
        } else {// 是添加一条数据
            filePaths.add(filePaths.size() - 1,
                    BitmapUtil.getTinyBitmap(filePath, tinyPic_W, tinyPic_H));
        }

        simpleAdapter.setList(filePaths);
        // The count includes the add tile: up to four tiles use one row, anything more uses two,
        // and no third row is ever set.
        if (filePaths.size() <= 4) {
            changeHeight(1);
        } else {
            changeHeight(2);
        }
    }

    //n:是显示几行，则将grideview自身的高度为单个图片的高度*行数（先忽略行间距）
    private void changeHeight(int n) {
        // For example, a tile height of 200 with n = 2 sets the grid to 400.
        int h = WidgetUtils.getGridViewItemHight(simpleAdapter, gv_customService);
        ViewGroup.LayoutParams params = gv_customService.getLayoutParams();
        params.height = h * n;
        gv_customService.setLayoutParams(params);
    }
}
