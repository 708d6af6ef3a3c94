/*
 * Shows a centered popup with an editable name field and cancel and confirm buttons. setName
 * preloads the current name. Confirm closes the popup first, then either shows a toast when the
 * field is empty or passes the text to the EditNameInterface callback. Show dims the Activity and
 * onDismiss restores it.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garnovex.haoxue.R;

/**
 *  编辑昵称
 */

public class EditNamePopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    EditText et_name;
    public EditNamePopu(Activity context, View mpaent) {
        this.mContext = context;
        this.mParent = mpaent;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.edit_name_popu, null);
        et_name = (EditText) view.findViewById(R.id.et_name);
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.Popugradually);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);


        // Cancel discards whatever was typed, and the EditText keeps it for a later showing unless
        // setName overwrites it.
        view.findViewById(R.id.btn_cancel).setOnClickListener((view1 -> {
            onDismiss();
        }));

        view.findViewById(R.id.btn_sure).setOnClickListener((view1 -> {
            // The popup is already closed when the check runs, so the empty-name toast appears
            // with the dialog gone.
            onDismiss();
            if(et_name.getText().toString().isEmpty())
                Toast.makeText(mContext, "请输入修改昵称", Toast.LENGTH_SHORT).show();
            else
            editNameInterface.editClik(et_name.getText().toString());
        }));
    }

    //修改昵称
    EditNameInterface editNameInterface;
    /**
     * Receives the new name. It is called only when the field is non-empty.
     */
    public interface EditNameInterface{
        void editClik(String strconde);
    }
    public void setEditNameInterface(EditNameInterface editNameInterface)
    {
        this.editNameInterface=editNameInterface;
    }

    /**
     * For any value other than 1, the host window's alpha is set and FLAG_DIM_BEHIND is added.
     * With 1f the flag is removed.
     */
    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    public void show()
    {
        backgroundAlpha(0.5f);
        Popu.showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Registered as Popu's dismiss listener as well, so every close path resets the alpha to 1.
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }
    //设置名字
    public void setName(String cose)
    {
        et_name.setText(cose);
    }
}
