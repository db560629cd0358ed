// 代替物：SweetAlertDialog 的短名外壳。应用的代码以短名调用 cn.pedant.SweetAlert.d（a(标题)、b(内容)……），
// 这里把每个短名调用交给已发布库 com.github.f0ris.sweetalert:library 1.5.1 中 SweetAlertDialog 的真实设置方法。
package cn.pedant.SweetAlert;

import android.content.Context;

public class d extends SweetAlertDialog {

    /**
     * 以 d 为参数的点击监听。它也是一个 SweetAlertDialog.OnSweetClickListener，
     * 所以两种写法的监听都能交给同一个 a(...)/b(...)。
     */
    public interface a_2 extends SweetAlertDialog.OnSweetClickListener {
        void a(d dialog);

        @Override
        default void onClick(SweetAlertDialog sweetAlertDialog) {
            // 只有 d 的 a(...)/b(...) 会登记 a_2，回调时传回的正是这个 d
            a((d) sweetAlertDialog);
        }
    }

    /**
     * @param alertType SweetAlertDialog 的类型：1 错误，2 成功，3 警告，5 进度
     */
    public d(Context context, int alertType) {
        super(context, alertType);
    }

    /** 标题 */
    public d a(String title) {
        setTitleText(title);
        return this;
    }

    /** 内容 */
    public d b(String content) {
        setContentText(content);
        return this;
    }

    /** 取消按钮文字 */
    public d c(String cancelText) {
        setCancelText(cancelText);
        return this;
    }

    /** 确认按钮文字 */
    public d d(String confirmText) {
        setConfirmText(confirmText);
        return this;
    }

    /** 是否显示取消按钮 */
    public d a(boolean showCancel) {
        showCancelButton(showCancel);
        return this;
    }

    /** 是否显示内容文字 */
    public d b(boolean showContent) {
        showContentText(showContent);
        return this;
    }

    /** 取消按钮点击监听（null 表示点击只关闭对话框） */
    public d a(SweetAlertDialog.OnSweetClickListener listener) {
        setCancelClickListener(listener);
        return this;
    }

    /** 确认按钮点击监听（null 表示点击只关闭对话框） */
    public d b(SweetAlertDialog.OnSweetClickListener listener) {
        setConfirmClickListener(listener);
        return this;
    }

    /** 切换对话框类型 */
    public d a(int alertType) {
        changeAlertType(alertType);
        return this;
    }
}
