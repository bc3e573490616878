/*
 * Builds bottom-anchored slider dialogs from one shared layout, which holds a title, a switch row,
 * a seekbar and a value label. The four modes are stepped fan speed, stepless fan speed, humidity
 * target and fresh air. Each builder inflates the layout and seeds the controls from
 * Content.currstatus or a passed B1Status, unless Content.isVirtual is set. It then attaches
 * listeners and shows the dialog. Listeners are attached after seeding, so seeding sends nothing.
 * Later changes are reported at once through OnclickConfirm, plus OnClickFreshAirConfirm for fresh
 * air, because every confirm button is hidden. Call setFanTxt before a fan builder if the label
 * needs a default text.
 */
package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.ac.oversea.tools.ToastUtil;
import com.branoro.api.command.B1Status;
import com.branoro.cons.Content;
import com.branoro.util.L;

public class MineDialog {

    private Context context;
    /**
     * Held by the fresh-air, humidity and stepless builders, so the cancel and confirm handlers of
     * those dialogs dismiss whichever of them was built last.
     */
    private Dialog dialog;
    /**
     * Kept apart from dialog so the stepped fan dialog is dismissed through its own reference.
     */
    private Dialog dialogForNatural;

    private TextView txt_title;
    private TextView txt_title_natural;

    private TextView txt_auto;
    private TextView txt_auto_natural;

    private TextView txt_function;
    private TextView txt_function_natural;

    private TextView txt_function_num;
    private TextView txt_function_num_natural;

    private TextView txt_sure;
    private TextView txt_cancel;
    /**
     * Cached once by initDisplay in the constructor; every builder reads its width to stretch the
     * sheet across the screen.
     */
    private Display display;
    /**
     * Reassigned by the fresh-air, humidity and stepless builders; their listeners read this
     * field, so they see the controls of the most recently built of those dialogs.
     */
    private CheckBox check_switch;
    private CheckBox check_switch_natural;
    private SeekBar seekbar;
    /**
     * Used only by the stepped fan dialog, where its progress positions 1, 50 and 100 stand for
     * low, mid and high, and 102 marks auto.
     */
    private SeekBar mSeekBar;

    private RelativeLayout mRltSwitch;

    /**
     * Receives a caller tag, the switch state and a value; the stepped fan dialog always passes -1
     * as the tag.
     */
    private OnclickConfirm onclickConfirm;

    public void setOnclickConfirm(OnclickConfirm onclickConfirm) {
        this.onclickConfirm = onclickConfirm;
    }

    public void setOnClickFreshAirConfirm(OnClickFreshAirConfirm onClickFreshAirConfirm) {
        this.onClickFreshAirConfirm = onClickFreshAirConfirm;
    }

    /**
     * Receives 1 or 0 for the switch state and the fixed byte 64, whatever level the seekbar
     * shows.
     */
    private OnClickFreshAirConfirm onClickFreshAirConfirm;

    /**
     * Default text for the value label of both fan dialogs; it stays null until setFanTxt is
     * called.
     */
    private String fanTxt;

    public MineDialog(Context context) {
        this.context = context;
        initDisplay();
    }


    /**
     * 有级风（低、中、高档位）
     *
     * @param showSwitch 是否显示自动风开关
     * @param isNeedMid  是否有中档
     * @param isOneSpeed 是否只有一个档位
     */

    public void builderNaturalFlow(Boolean showSwitch, Boolean isNeedMid, Boolean isOneSpeed) {
        // The seekbar's maximum is not set here, so it comes from the layout, and the thresholds
        // below assume a scale of about 0 to 100.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet_prograss, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        txt_title_natural = (TextView) view.findViewById(R.id.txt_title);
        txt_title_natural.setText(R.string.wind);

        txt_auto_natural = (TextView) view.findViewById(R.id.txt_auto);
        txt_auto_natural.setText(R.string.Auto);

        txt_function_natural = (TextView) view.findViewById(R.id.txt_function);
        txt_function_natural.setText(R.string.wind);

        txt_function_num_natural = (TextView) view.findViewById(R.id.txt_function_num);
        txt_function_num_natural.setText(getFanTxt());

        check_switch_natural = (CheckBox) view.findViewById(R.id.check_switch);

        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);//拖拽条

        mRltSwitch = (RelativeLayout) view.findViewById(R.id.rlt_switch);

        // With showSwitch false the auto row is gone, so the user can only pick a level.
        if (showSwitch) {
            mRltSwitch.setVisibility(View.VISIBLE);
        } else {
            mRltSwitch.setVisibility(View.GONE);
        }

        // Cleared before seeding; since the listener is attached later, this and the seeding below
        // send no callback.
        check_switch_natural.setChecked(false);

        mSeekBar.setEnabled(true);

        if (!Content.isVirtual) {
            if (Content.currstatus != null) {

                // Example: fanSpeed 30 gives position 1 and Low, 55 gives 50 and Mid, 80 gives 100
                // and High, 102 turns auto on and locks the bar. Values from 61 to 79, 81 to 101
                // and above 102 match no branch, leaving the defaults in place.
                if (Content.currstatus.fanSpeed <= 40) {//低档风速40，拖拽条位置为1
                    mSeekBar.setProgress(1);
                    txt_function_num_natural.setText(R.string.Low);
                } else if (Content.currstatus.fanSpeed <= 60) {//中档风速60，拖拽条位置为50
                    mSeekBar.setProgress(50);
                    txt_function_num_natural.setText(R.string.Mid);
                } else if (Content.currstatus.fanSpeed == 80) {//高档风速80，拖拽条位置为100
                    mSeekBar.setProgress(100);
                    txt_function_num_natural.setText(R.string.High);
                } else if (Content.currstatus.fanSpeed == 102) {
                    mSeekBar.setProgress(102);
                    txt_function_num_natural.setText(R.string.Auto);
                    check_switch_natural.setChecked(true);
                    mSeekBar.setEnabled(false);
                }

            }
        }

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Stays 0 only if no branch matches, which the complete ranges below rule out.
                int fanSpeeds = 0; //下发的档位风速

                // The raw position is snapped to a speed. With a mid level, up to 40 gives 40, 41
                // to 79 gives 60, and 80 or more gives 80. Without one, below 50 gives 40 and
                // otherwise 80. Example: releasing at 65 sends 60 with a mid level and 80 without.
                // isOneSpeed then overrides both and forces 40.
                int sendFanSpeeds = mSeekBar.getProgress();

                Log.d("lq", "isNeedMid: " + String.valueOf(isNeedMid) + "isOneSpeed" + String.valueOf(isOneSpeed));

                //低中高档位
                if (isNeedMid) {
                    if (sendFanSpeeds <= 40) {
                        fanSpeeds = 40;//低档为40
                        txt_function_num_natural.setText(R.string.Low);
                    } else if (sendFanSpeeds > 40 && mSeekBar.getProgress() < 80) {
                        fanSpeeds = 60;//中档为60
                        txt_function_num_natural.setText(R.string.Mid);
                    } else if (sendFanSpeeds >= 80) {
                        fanSpeeds = 80;//高档为80
                        txt_function_num_natural.setText(R.string.High);
                    }
                } else {//低高档位
                    if (sendFanSpeeds < 50) {
                        fanSpeeds = 40;
                        txt_function_num_natural.setText(R.string.Low);
                    } else if (sendFanSpeeds >= 50) {
                        fanSpeeds = 80;
                        txt_function_num_natural.setText(R.string.High);
                    }
                }

                if (isOneSpeed) {
                    fanSpeeds = 40;
                    txt_function_num_natural.setText(R.string.Low);
                }
                L.i("yun", "有级风 ：mSeekBar.getProgress() =  " + mSeekBar.getProgress());

                // Sent only when a drag ends, because programmatic setProgress calls do not raise
                // onStopTrackingTouch.
                if (onclickConfirm != null) {
                    //真实风速
                    onclickConfirm.onConfirm(-1, check_switch_natural.isChecked(), fanSpeeds);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Uses the same thresholds as onStopTrackingTouch, so the label during a drag
                // matches the speed the release will send, but nothing is sent here.
                int sendFanSpeed = mSeekBar.getProgress();

                if (isNeedMid) {//低中高档位
                    if (sendFanSpeed <= 40) {
                        txt_function_num_natural.setText(R.string.Low);
                    } else if (mSeekBar.getProgress() > 40 && mSeekBar.getProgress() < 80) {
                        txt_function_num_natural.setText(R.string.Mid);
                    } else if (sendFanSpeed >= 80) {
                        txt_function_num_natural.setText(R.string.High);
                    }
                } else {//低高档位
                    if (sendFanSpeed < 50) {
                        txt_function_num_natural.setText(R.string.Low);
                    } else if (sendFanSpeed >= 50) {
                        txt_function_num_natural.setText(R.string.High);
                    }
                }

                if (isOneSpeed) {
                    txt_function_num_natural.setText(R.string.Low);
                }

            }
        });

        // Checking the switch sends 102 and locks the bar. Unchecking sends 80 and moves the bar
        // to 100. In the checked branch, setProgress first fires onProgressChanged, which writes a
        // level label; the Auto text is set afterwards so it wins.
        check_switch_natural.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mSeekBar.setEnabled(false);
                mSeekBar.setProgress(102);
                txt_function_num_natural.setText(R.string.Auto);
                if (onclickConfirm != null) {
                    onclickConfirm.onConfirm(-1, check_switch_natural.isChecked(), 102);
                }
            } else {
                mSeekBar.setEnabled(true);
                txt_function_num_natural.setText(R.string.High);
                mSeekBar.setProgress(100);
                if (onclickConfirm != null) {
                    onclickConfirm.onConfirm(-1, check_switch_natural.isChecked(), 80);
                }
            }
        });

        // Hidden, so this handler does not run; its snapping always uses the three-level
        // thresholds and ignores isNeedMid and isOneSpeed.
        txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        txt_sure.setVisibility(View.GONE);//屏蔽确定按钮
        txt_sure.setOnClickListener(v -> {
            if (onclickConfirm != null) {

                int fanSpeedTemp = 0;

                if (mSeekBar.getProgress() <= 40) {//低档为40
                    fanSpeedTemp = 40;
                } else if (mSeekBar.getProgress() > 40 && mSeekBar.getProgress() < 80) {//中档为60
                    fanSpeedTemp = 60;
                } else if (mSeekBar.getProgress() >= 80) {//高档为80
                    fanSpeedTemp = 80;
                }

                onclickConfirm.onConfirm(-1, check_switch_natural.isChecked(), fanSpeedTemp);
            }
            dialogForNatural.dismiss();
        });

        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(v -> {
            dialogForNatural.dismiss();
        });

        // A new dialog is created on every call. The earlier one in dialogForNatural is not
        // dismissed here, and only the reference is replaced.
        dialogForNatural = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialogForNatural.setContentView(view);
        Window dialogWindow = dialogForNatural.getWindow();
        // Anchored to the bottom-left with zero offsets; together with the full-width minimum on
        // the view, this makes it sit as a bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialogForNatural.setCancelable(false);
        // Called after setCancelable(false), and allows a touch outside the sheet to close it.
        dialogForNatural.setCanceledOnTouchOutside(true);
        dialogForNatural.show();
    }


    /**
     * A one-shot flag shared by the stepless dialog's listeners. The seekbar sets it just before
     * it unchecks auto, and the checkbox listener clears it and returns early, so it does not also
     * jump the bar to 100 and send a second value.
     */
    private boolean isChangeAutoFanRemark = false;

    /**
     * 新风的dialog
     *
     * @param flag
     * @param b1Status
     */
    public void builderFreshAirDialog(int flag, B1Status b1Status) {
        // The fresh-air seekbar has four positions, 0 to 3, that map to the speeds 40, 60, 80 and
        // 100.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet_prograss, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_auto = (TextView) view.findViewById(R.id.txt_auto);
        txt_function = (TextView) view.findViewById(R.id.txt_function);
        txt_function_num = (TextView) view.findViewById(R.id.txt_function_num);
        txt_function_num.setText(getFanTxt());
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);//拖拽条
        check_switch = (CheckBox) view.findViewById(R.id.check_switch);

        seekbar.setMax(3);//0-3 4档风速

        txt_title.setText(R.string.fresh_air);
        txt_auto.setText(R.string.On_Off);
        txt_function.setText(R.string.fresh_air);

        // Speeds are bucketed upward. Example: 50 gives position 1 and Mid, 75 gives 2 and High. A
        // speed above 100 matches no branch and leaves the bar and label as they were.
        if (!Content.isVirtual) {
            if (null != b1Status) {
                if (b1Status.isFreshAirEnable) {
                    check_switch.setChecked(true);
                    seekbar.setEnabled(true);
                } else {
                    check_switch.setChecked(false);
                    seekbar.setEnabled(false);
                }
                if (b1Status.fresh_air_speed <= 40) {
                    seekbar.setProgress(0);
                    txt_function_num.setText(R.string.Low);
                } else if (b1Status.fresh_air_speed <= 60) {
                    seekbar.setProgress(1);
                    txt_function_num.setText(R.string.Mid);
                } else if (b1Status.fresh_air_speed <= 80) {
                    seekbar.setProgress(2);
                    txt_function_num.setText(R.string.High);
                } else if (b1Status.fresh_air_speed <= 100) {
                    seekbar.setProgress(3);
                    txt_function_num.setText(R.string.atw_turbo_tag);
                }
            }
        }

        // Sends the speed stored in b1Status, which onProgressChanged has already updated during
        // the drag.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onclickConfirm != null && null != b1Status) {
                    onclickConfirm.onConfirm(flag, check_switch.isChecked(), b1Status.fresh_air_speed);
                }
                if (onClickFreshAirConfirm != null) {
                    onClickFreshAirConfirm.onConfirm((byte) (check_switch.isChecked() ? 1 : 0), (byte) 64);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes the chosen speed straight into the B1Status object the caller passed in,
                // so the caller sees the change without a callback. setChecked(true) fires the
                // checkbox listener only when the switch was off; when it is already on, nothing
                // is sent here.
                if (null == b1Status) {
                    ToastUtil.show(seekbar.getContext(), "B1 is null");
                    return;
                }
                check_switch.setChecked(true);
                if (progress == 0) {
                    b1Status.fresh_air_speed = 40;
                    txt_function_num.setText(R.string.Low);
                } else if (progress == 1) {
                    b1Status.fresh_air_speed = 60;
                    txt_function_num.setText(R.string.Mid);
                } else if (progress == 2) {
                    b1Status.fresh_air_speed = 80;
                    txt_function_num.setText(R.string.High);
                } else if (progress == 3) {
                    b1Status.fresh_air_speed = 100;
                    txt_function_num.setText(R.string.atw_turbo_tag);
                }
            }
        });

        // Both branches record the new state in b1Status and send it through both callbacks; they
        // differ only in enabling or locking the seekbar.
        check_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                seekbar.setEnabled(true);
                if (null != b1Status) {
                    b1Status.isFreshAirEnable = true;
                }
                if (onclickConfirm != null && null != b1Status) {
                    onclickConfirm.onConfirm(flag, check_switch.isChecked(), b1Status.fresh_air_speed);
                }
                if (onClickFreshAirConfirm != null) {
                    onClickFreshAirConfirm.onConfirm((byte) (check_switch.isChecked() ? 1 : 0), (byte) 64);
                }
            } else {
                seekbar.setEnabled(false);
                if (null != b1Status) {
                    b1Status.isFreshAirEnable = false;
                }
                if (onclickConfirm != null && null != b1Status) {
                    onclickConfirm.onConfirm(flag, check_switch.isChecked(), b1Status.fresh_air_speed);
                }
                if (onClickFreshAirConfirm != null) {
                    onClickFreshAirConfirm.onConfirm((byte) (check_switch.isChecked() ? 1 : 0), (byte) 64);
                }
            }
        });

        // Hidden, so this handler does not run; when shown, it would send the same values as the
        // live listeners and then close dialog.
        txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        txt_sure.setVisibility(View.GONE);//屏蔽确定按钮
        txt_sure.setOnClickListener(v -> {
            if (onclickConfirm != null) {
                onclickConfirm.onConfirm(flag, check_switch.isChecked(), b1Status.fresh_air_speed);
            }
            if (onClickFreshAirConfirm != null) {
                onClickFreshAirConfirm.onConfirm((byte) (check_switch.isChecked() ? 1 : 0), (byte) 64);
            }
            dialog.dismiss();
        });

        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Closes the dialog still held in the field before the reference is replaced, so two
        // fresh-air sheets do not stack up.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Must run before any builder, because each builder reads display for the sheet width; the
     * constructor calls it for this reason.
     */
    public void initDisplay() {//取出屏幕的Display并赋值
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 拖拽条
     *
     * @param taskId
     * @param progress 当前湿度值
     * @param airdoor
     */
    public void builderProgress(final int taskId, int progress, int airdoor) {
        // The seekbar is offset by 35 so that positions 0 to 50 cover 35 to 85 percent. Example:
        // progress 60 sets the bar to 25, and releasing at 25 sends 60. An airdoor value of 6 is
        // the only one that starts with the switch on and the bar usable.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet_prograss, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_auto = (TextView) view.findViewById(R.id.txt_auto);
        txt_function = (TextView) view.findViewById(R.id.txt_function);
        txt_function_num = (TextView) view.findViewById(R.id.txt_function_num);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);//拖拽条
        check_switch = (CheckBox) view.findViewById(R.id.check_switch);
        if (airdoor == 6) {
            check_switch.setChecked(true);
            seekbar.setEnabled(true);
        } else {
            check_switch.setChecked(false);
            seekbar.setEnabled(false);
        }
        // The span from mHumiMinValue to mHumiMaxValue, 85 minus 35.
        seekbar.setMax(50);
        seekbar.setProgress(progress - 35);//最小数据是35，不是0

        txt_title.setText(R.string.custom_dry);
        txt_auto.setText(R.string.on_off);
        txt_function.setText(R.string.humidity);
        txt_function_num.setText(progress + "%");

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts back from the bar position to a percentage before sending, so the
                // caller always receives values in the 35 to 85 range.
                int percent = seekBar.getProgress() + 35;//最小数据是35，不是0
                L.i("yun", "抽湿 ：mSeekBar.getProgress() =  " + percent);

                if (onclickConfirm != null) {
                    onclickConfirm.onConfirm(taskId, check_switch.isChecked(), percent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (txt_function_num != null) {
                    txt_function_num.setText((progress + 35) + "%");//最小数据是35，不是0
                }
            }
        });

        // Toggling sends the current percentage at once, with the new switch state, and refreshes
        // the label in case it drifted.
        check_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                seekbar.setEnabled(true);
            } else {
                seekbar.setEnabled(false);
            }
            if (onclickConfirm != null) {
                onclickConfirm.onConfirm(taskId, check_switch.isChecked(), seekbar.getProgress() + 35);//最小数据是35，不是0
            }
            txt_function_num.setText((seekbar.getProgress() + 35) + "%");
        });

        txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        txt_sure.setVisibility(View.GONE);//屏蔽确定按钮
        txt_sure.setOnClickListener(v -> {
            if (onclickConfirm != null) {
                onclickConfirm.onConfirm(taskId, check_switch.isChecked(), seekbar.getProgress() + 35);
            }
            dialog.dismiss();
        });

        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Replaces the dialog reference without dismissing any dialog it held before.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    /**
     * 无级风
     *
     * @param taskId
     * @param status
     * @param mid
     * @param low
     * @param high
     */
    public void builderNoWind(final int taskId, boolean status, boolean mid, boolean low, boolean high) {
        // The bar position is sent as the speed percentage itself, and 102 marks auto.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet_prograss, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_auto = (TextView) view.findViewById(R.id.txt_auto);
        txt_function = (TextView) view.findViewById(R.id.txt_function);

        txt_function_num = (TextView) view.findViewById(R.id.txt_function_num);
        txt_function_num.setText(getFanTxt());

        seekbar = (SeekBar) view.findViewById(R.id.seekbar);//拖拽条
        check_switch = (CheckBox) view.findViewById(R.id.check_switch);

        txt_title.setText(R.string.wind);
        txt_auto.setText(R.string.Auto);
        txt_function.setText(R.string.wind);

        if (!Content.isVirtual) {
            if (null != Content.currstatus) {
                // Auto status checks the switch and sets the bar to 102; any other speed is used
                // directly as the bar position. The label keeps the fanTxt default rather than
                // showing the percentage.
                if (Content.currstatus.fanSpeed == 102) {//自动风
                    check_switch.setChecked(true);
                    seekbar.setProgress(102);
                    txt_function_num.setText(R.string.Auto);
                } else {
                    check_switch.setChecked(false);
                    seekbar.setProgress(Content.currstatus.fanSpeed);
                    txt_function_num.setText(getFanTxt());
                }
            }
        }
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int percent = seekBar.getProgress();
                L.i("yun", "无级风 ：mSeekBar.getProgress() =  " + percent);
                // Dragging while in auto leaves auto. The flag makes the checkbox listener skip
                // its reset to 100, so the position the user released at is what gets sent.
                if (check_switch.isChecked()) {
                    isChangeAutoFanRemark = true;
                    check_switch.setChecked(false);//当前为自动模式时，只慢慢的加减速度来调节风速
                }

                // A release at 0 is raised to 1, so this dialog never sends a speed of 0.
                if (seekBar.getProgress() == 0) {
                    seekBar.setProgress(1);
                }

                if (onclickConfirm != null) {
                    onclickConfirm.onConfirm(taskId, check_switch.isChecked(), seekbar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Shows 1% at position 0 so the label matches the raised value that the release
                // will send.
                progress = progress == 0 ? 1 : progress;
                txt_function_num.setText(progress + "%");
            }
        });

        // In auto, the switch sends 102; the label is set after setProgress so it replaces the
        // percentage text that onProgressChanged writes. When the user unchecks auto, the bar
        // jumps to full and 100 is sent, unless the flag shows that the seekbar did the
        // unchecking.
        check_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {//自动风
                seekbar.setProgress(102);
                txt_function_num.setText(R.string.Auto);
                if (onclickConfirm != null) {
                    onclickConfirm.onConfirm(taskId, check_switch.isChecked(), 102);
                }
            } else {
                if(isChangeAutoFanRemark){
                    isChangeAutoFanRemark = false;
                    return;
                }
                seekbar.setProgress(100);
                txt_function_num.setText("100%");
                if (onclickConfirm != null) {
                    onclickConfirm.onConfirm(taskId, check_switch.isChecked(), 100);
                }
            }
        });

        // Hidden, so this handler does not run; when shown, it would send the raw bar position
        // with no raise from 0 to 1.
        txt_sure = (TextView) view.findViewById(R.id.txt_sure);
        txt_sure.setVisibility(View.GONE);//屏蔽确定按钮
        txt_sure.setOnClickListener(v -> {
            if (onclickConfirm != null) {
                onclickConfirm.onConfirm(taskId, check_switch.isChecked(), seekbar.getProgress());
            }
            dialog.dismiss();
        });

        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Returns null until setFanTxt has been called, and the fan builders put this value straight
     * into their label.
     */
    public String getFanTxt() {
        return fanTxt;
    }

    public void setFanTxt(String fanTxt) {
        this.fanTxt = fanTxt;
    }

    /**
     * Upper bound of the humidity range; the humidity dialog's bar maximum of 50 plus its offset
     * of 35 reaches this value.
     */
    public final static int mHumiMaxValue = 85;
    /**
     * Lower bound of the humidity range, matching the offset of 35 added to and subtracted from
     * the humidity bar position.
     */
    public static final int mHumiMinValue = 35;

    /**
     * Single callback used by every builder; the meaning of the value depends on the dialog: a
     * snapped or raw fan speed, 102 for auto, a humidity percentage, or a fresh-air speed.
     */
    public interface OnclickConfirm {
        /**
         * @param taskId   调用方传入的标识
         * @param status   功能是否开启
         * @param progress 对应的数值
         */
        void onConfirm(int taskId, boolean status, int progress);
    }

    /**
     * Extra fresh-air callback that carries the switch state as a byte, so a command can be built
     * without the B1Status object.
     */
    public interface OnClickFreshAirConfirm {
        /**
         * @param isEnable 1 开启，0 关闭
         * @param speed
         */
        void onConfirm(byte isEnable, byte speed);
    }

}
