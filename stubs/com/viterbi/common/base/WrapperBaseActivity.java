/*
 * Stand-in for the maker's base library (com.viterbi.common): a screen with a title bar (back
 * image and title) above its data-bound layout, a presenter and a loading dialog.
 */
package com.viterbi.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import java.lang.reflect.ParameterizedType;

public abstract class WrapperBaseActivity<B extends ViewDataBinding, P extends BasePresenter> extends Activity {
    protected B binding;
    protected P presenter;
    protected Activity mContext;
    private ImageView imageViewLeft;
    private TextView title;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** Shows the layout under the title bar, binds it with B's static bind(View), then sets up. */
    @SuppressWarnings("unchecked")
    protected void setDataBindingLayout(int layoutId) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        imageViewLeft = new ImageView(this);
        title = new TextView(this);
        bar.addView(imageViewLeft);
        bar.addView(title);
        page.addView(bar);
        View content = getLayoutInflater().inflate(layoutId, page, false);
        page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        try {
            Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            binding = (B) type.getMethod("bind", View.class).invoke(null, content);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        initView();
        bindEvent();
    }

    protected void initToolBar(String text) {
        title.setText(text);
        imageViewLeft.setOnClickListener(v -> finish());
    }

    protected ImageView getImageViewLeft() {
        return imageViewLeft;
    }

    protected void createPresenter(P presenter) {
        this.presenter = presenter;
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public abstract void initView();

    public abstract void bindEvent();

    public abstract void onClickCallback(View view);
}
