/*
 * Checks account and password input on the client and reports the first problem to the user.
 * checkAccount requires a non-empty e-mail address and shows a toast otherwise. The two-argument
 * checkPassword checks each password in turn: an empty one shows a toast, and one that breaks the
 * letter-and-digit rule shows a modal dialog. If both pass but differ, it shows a toast. Each
 * check returns false as soon as a message is shown, so at most one message appears per call.
 */
package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.util.L;

import java.util.regex.Pattern;

/**
 * 对用户账户、密码规则、和注册流程的检查规则
 *
 */

public class PasswordUtils
{
    //校验Email账号
    public static final String EMAIL_REGEX = "^(\\w[-\\w.+]*)@([A-Za-z0-9][-A-Za-z0-9]*\\.)+([A-Za-z]{1,14})$";
    //密码验证规则
    public static final String PASSWORD_REGEX = "^(?=.*[a-zA-Z])(?=.*\\d)[\\s\\S]{6,20}$";
    //验证密码长度
    public static final int mMax_LEN = 20;
    /**
     * These bounds equal the {6,20} quantifier in PASSWORD_REGEX, and the pattern itself enforces
     * them.
     */
    public static final int mMin_LEN = 6;

    private static boolean checkPassword(Context ctx, String password)
    {
        int tips = -1;
        boolean flag = false;
        if (StringUtils.isNullorEmpty(password))
        {
            tips = R.string.Accountorpasswordcannotbeempty;
            ToastUtil.show(ctx, tips);
            return flag;
        }
        //需同时包含字母和数字，长度在6到20位之间
        if (!isPassword(password)) {
            flag = false;
            tips = R.string.password_rule_reminder_txt;
            showDialog(ctx,tips);
            return flag;
        }
        return true;
    }

    public static boolean checkPassword(Context ctx, String password1, String password2)
    {
        int tips = -1;
        boolean flag = false;
        // Because of short-circuiting, password2 is not checked when password1 fails, so only the
        // first failure's message is shown.
        if (!checkPassword(ctx, password1)||!checkPassword(ctx,password2))
        {
            flag = false;
            return flag;
        }
        // Both strings are known to be non-empty here, so equals is never called on null.
        if (!password1.equals(password2))
        {
            tips = R.string.password_do_not_match;
            flag = false;
        }else{
            flag = true;
        }
        if (!flag)
        {
            if (tips != -1)
            {
                ToastUtil.show(ctx, tips);
            }
        }
        return flag;

    }

    public static boolean checkAccount(Context ctx,String account)
    {
        int tips = -1;
        boolean flag = false;
        if (StringUtils.isNullorEmpty(account))
        {
            tips = R.string.Accountorpasswordcannotbeempty;
            flag = false;
        }
        else
        {
            if (isEmail(account))
            {
                return true;
            }
            tips = R.string.Emailaccountformatisnotcorrect;
            flag = false;
        }
        if (!flag)
        {
            if (tips != -1)
            {
                ToastUtil.show(ctx, tips);
            }
        }
        return flag;
    }

    public static boolean isEmail(String email)
    {
        // The pattern is compiled on each call, and matches() must cover the whole string.
        return Pattern.compile(EMAIL_REGEX).matcher(email).matches();
    }

    public static boolean isPassword(String password) {
        // The lookaheads require at least one ASCII letter and one digit anywhere. [\s\S] allows
        // any character, spaces included, for 6 to 20 characters in total. "abc123" passes, while
        // "abcdef" and "123456" fail.
        return Pattern.compile(PASSWORD_REGEX).matcher(password).matches();
    }

    public static void showDialog(Context context, int msgId){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msgId);
        builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        // The dialog cannot be cancelled, so the user must tap OK to close it.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
