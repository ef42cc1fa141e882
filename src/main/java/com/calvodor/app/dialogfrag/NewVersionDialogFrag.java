/*
 * Builds an update prompt from an UpdateVersionBean and shows it through BaseDialgFrag. The
 * constructor inflates the content view at once, fills in the release notes and wires both
 * buttons. It then hands the view to a BaseDialgFrag with an empty title, so no title bar appears.
 * Update starts the APK download through VersionTools and closes the dialog; cancel just closes
 * it.
 */
package com.calvodor.app.dialogfrag;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.UpdateVersionBean;
import com.calvodor.util.VersionTools;

/**
 * Function:新版本的弹出框。
 */
public class NewVersionDialogFrag {
    private Context context;
    private Button btn_update;//升级。
    private Button btn_cancle;//取消。
    private TextView tc_connent;//升级的内容
    private BaseDialgFrag baseDialgFrag;
    private BtnOnclickListener onclickListener = new BtnOnclickListener();
    private UpdateVersionBean bean;

    public NewVersionDialogFrag(Context context, UpdateVersionBean bean) {
        this.context = context;
        this.bean = bean;
        baseDialgFrag = new BaseDialgFrag(getContentView(), null, "");
    }

    private View getContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_version, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        btn_update = (Button) view.findViewById(R.id.btn_update);
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        tc_connent = (TextView) view.findViewById(R.id.updata_cont);
        setConnet();
        btn_update.setOnClickListener(onclickListener);
        btn_cancle.setOnClickListener(onclickListener);
    }

    /**
     * 设置升级的内容。
     */
    private void setConnet() {
        if (bean.getContent()!=null && !bean.getContent().equals("")) {
            // Each ';'-separated item gets its own line, so "a;b" becomes "a\nb\n". split drops
            // trailing empty parts, so content of just ";" gives zero items, and the length check
            // then keeps the layout's default text.
            String[] count = bean.getContent().split(";");
            StringBuffer sb = new StringBuffer();
            int i = 0;
            for (; i < count.length; i++) {
                sb.append(count[i]);
                sb.append("\n");
            }
            if (sb.length() > 0) {
                tc_connent.setText(sb.toString());
            }

        }
    }

    public void showDialog() {
        if (baseDialgFrag != null) {
            try {
                // context must be a FragmentActivity; any exception here, including a failed cast,
                // is swallowed and the dialog simply does not appear.
                baseDialgFrag.show(((FragmentActivity) context).getSupportFragmentManager(), "new version");
            }catch (Exception e){}

        }

    }

    public void dismiss() {
        baseDialgFrag.dismiss();
    }

    private class BtnOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_update:
                    if (bean != null) {
                        VersionTools.downloadApk(context,bean);
                    }
                    // Runs even when bean is null, so an update tap always closes the dialog.
                    baseDialgFrag.dismiss();
                    break;
                case R.id.btn_cancle:
                    baseDialgFrag.dismiss();
                    break;
            }
        }
    }
}
