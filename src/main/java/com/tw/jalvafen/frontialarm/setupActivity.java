/*
 * Shows a settings screen for a remote device and turns each choice into a command. onCreate sizes
 * a title bar and a column of setting buttons from the display size, labels them, and wires each
 * button to settingDialog with a two-digit setting number. settingDialog(index) builds a fresh
 * AlertDialog from values cached in static fields of `code`, and several dialogs open a
 * second-level editor (sub20, sub40, sub69, sub87, sub88, setSMSdialog, timePickerDialog). On
 * confirm, most dialogs build the command text from a password held in baseActivity (mpw, or upw
 * in a few places), the setting number and the chosen value. When baseActivity.mode is true that
 * text goes out as "$SET," plus code.getASCII(...) through socketService.sendMessage; otherwise it
 * goes out as plain text through baseActivity.sendSMS. refresh sends three request messages, and
 * close asks before finishing the activity.
 */
package com.tw.jalvafen.frontialarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

/**
 * Every dialog built here reads its starting values from static fields of `code` when it is built,
 * so reopening a dialog shows whatever those fields hold at that moment. The only dialog that
 * writes into `code` itself is dialog 61, whose checkbox listener changes code.setup61 in place.
 */
public class setupActivity extends Activity {

    /**
     * Title bar container. Its height, set in onCreate, is the base unit for the title text size
     * and for the two bar buttons.
     */
    private RelativeLayout bar;
    /**
     * Static, so it is reachable without an instance of this activity. Each onCreate overwrites it
     * with the view from the newest activity.
     */
    static ImageButton buttonBack;
    private ImageButton buttonRefresh;
    private TextView textTitle;

    /**
     * Display width and height in pixels, filled in at the start of onCreate. setbuttonParams
     * reads both, so calling it before they are set would size every button from zero.
     */
    int vWidth, vHeight;
    int setting21count = 0;
    /**
     * Static fields for the setting buttons. The digits in each name are the setting number that
     * the button's listener passes to settingDialog, e.g. setButton35 opens settingDialog(35).
     * Like buttonBack, each onCreate replaces them with the new activity's views.
     */
    static Button setButton00, setButton20, setButton21, setButton22, setButton23, setButton26,
            setButton35, setButton36, setButton37, setButton38, setButton39,
            setButton40, setButton41, setButton42, setButton43, setButton44, setButton45, setButton46,
            setButton47, setButton48, setButton49, setButton50, setButton51, setButton52, setButton53,
            setButton54, setButton55, setButton56, setButton60, setButton61, setButton62, setButton68,
            setButton69, setButton73, setButton74, setButton75, setButton76, setButton77, setButton78,
            setButton79, setButton80, setButton81, setButton82, setButton87, setButton88, setButton89;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view looked up below lives in this layout, so setContentView must run before any
        // findViewById call; otherwise the lookups return null.
        setContentView(R.layout.setup_activity);
        // Fills a DisplayMetrics from the default display through the window manager. widthPixels
        // and heightPixels then drive all sizing in this method and in setbuttonParams.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        vWidth = dm.widthPixels;
        vHeight = dm.heightPixels;
        bar = findViewById(R.id.bar);
        buttonBack = findViewById(R.id.buttonBack);
        buttonRefresh = findViewById(R.id.buttonRefresh);
        textTitle = findViewById(R.id.textTitle);
        // The cast assumes the bar's parent is a RelativeLayout; any other parent type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        // The bar is a twelfth of the screen height, e.g. 160 px on a 1920 px tall screen. The
        // LayoutParams object is changed in place, and since this runs in onCreate before the
        // first layout pass, the new size is used without a setLayoutParams call.
        barParams.height = vHeight / 12;
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels: two fifths of the
        // bar height, 64 px for a 160 px bar.
        textTitle.setTextSize(0, barParams.height * 2 / 5);
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) buttonBack.getLayoutParams();
        // The back button is a square four fifths of the bar height (128 px for a 160 px bar). It
        // is inset from the left by a thirtieth of the screen width, 36 px on a 1080 px wide
        // screen.
        backParams.height = barParams.height * 4 / 5;
        backParams.width = barParams.height * 4 / 5;
        backParams.leftMargin = vWidth / 30;
        RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) buttonRefresh.getLayoutParams();
        // The refresh button mirrors the back button: same square size, with the same
        // thirtieth-of-width margin on the right side.
        refreshParams.height = barParams.height * 4 / 5;
        refreshParams.width = barParams.height * 4 / 5;
        refreshParams.rightMargin = vWidth / 30;

        // Each id must exist in setup_activity. A missing one leaves its field null, and the
        // setbuttonParams call below then throws NullPointerException from getLayoutParams.
        setButton00 = findViewById(R.id.setButton00);
        setButton20 = findViewById(R.id.setButton20);
        setButton21 = findViewById(R.id.setButton21);
        setButton22 = findViewById(R.id.setButton22);
        setButton23 = findViewById(R.id.setButton23);
        setButton26 = findViewById(R.id.setButton26);
        setButton35 = findViewById(R.id.setButton35);
        setButton36 = findViewById(R.id.setButton36);
        setButton37 = findViewById(R.id.setButton37);
        setButton38 = findViewById(R.id.setButton38);
        setButton39 = findViewById(R.id.setButton39);
        setButton40 = findViewById(R.id.setButton40);
        setButton41 = findViewById(R.id.setButton41);
        setButton42 = findViewById(R.id.setButton42);
        setButton43 = findViewById(R.id.setButton43);
        setButton44 = findViewById(R.id.setButton44);
        setButton45 = findViewById(R.id.setButton45);
        setButton46 = findViewById(R.id.setButton46);
        setButton47 = findViewById(R.id.setButton47);
        setButton48 = findViewById(R.id.setButton48);
        setButton49 = findViewById(R.id.setButton49);
        setButton50 = findViewById(R.id.setButton50);
        setButton51 = findViewById(R.id.setButton51);
        setButton52 = findViewById(R.id.setButton52);
        setButton53 = findViewById(R.id.setButton53);
        setButton54 = findViewById(R.id.setButton54);
        setButton55 = findViewById(R.id.setButton55);
        setButton56 = findViewById(R.id.setButton56);
        setButton60 = findViewById(R.id.setButton60);
        setButton61 = findViewById(R.id.setButton61);
        setButton62 = findViewById(R.id.setButton62);
        setButton68 = findViewById(R.id.setButton68);
        setButton69 = findViewById(R.id.setButton69);
        setButton73 = findViewById(R.id.setButton73);
        setButton74 = findViewById(R.id.setButton74);
        setButton75 = findViewById(R.id.setButton75);
        setButton76 = findViewById(R.id.setButton76);
        setButton77 = findViewById(R.id.setButton77);
        setButton78 = findViewById(R.id.setButton78);
        setButton79 = findViewById(R.id.setButton79);
        setButton80 = findViewById(R.id.setButton80);
        setButton81 = findViewById(R.id.setButton81);
        setButton82 = findViewById(R.id.setButton82);
        setButton87 = findViewById(R.id.setButton87);
        setButton88 = findViewById(R.id.setButton88);
        setButton89 = findViewById(R.id.setButton89);

        // Gives every setting button the same height and text size. vWidth and vHeight are already
        // set at this point, which setbuttonParams depends on.
        setbuttonParams(setButton00);
        setbuttonParams(setButton20);
        setbuttonParams(setButton21);
        setbuttonParams(setButton22);
        setbuttonParams(setButton23);
        setbuttonParams(setButton26);
        setbuttonParams(setButton35);
        setbuttonParams(setButton36);
        setbuttonParams(setButton37);
        setbuttonParams(setButton38);
        setbuttonParams(setButton39);
        setbuttonParams(setButton40);
        setbuttonParams(setButton41);
        setbuttonParams(setButton42);
        setbuttonParams(setButton43);
        setbuttonParams(setButton44);
        setbuttonParams(setButton45);
        setbuttonParams(setButton46);
        setbuttonParams(setButton47);
        setbuttonParams(setButton48);
        setbuttonParams(setButton49);
        setbuttonParams(setButton50);
        setbuttonParams(setButton51);
        setbuttonParams(setButton52);
        setbuttonParams(setButton53);
        setbuttonParams(setButton54);
        setbuttonParams(setButton55);
        setbuttonParams(setButton56);
        setbuttonParams(setButton60);
        setbuttonParams(setButton61);
        setbuttonParams(setButton62);
        setbuttonParams(setButton68);
        setbuttonParams(setButton69);
        setbuttonParams(setButton73);
        setbuttonParams(setButton74);
        setbuttonParams(setButton75);
        setbuttonParams(setButton76);
        setbuttonParams(setButton77);
        setbuttonParams(setButton78);
        setbuttonParams(setButton79);
        setbuttonParams(setButton80);
        setbuttonParams(setButton81);
        setbuttonParams(setButton82);
        setbuttonParams(setButton87);
        setbuttonParams(setButton88);
        setbuttonParams(setButton89);


        // Button 00 shows only its resource title. Every other button adds a second line with a
        // hint after the title.
        setButton00.setText(R.string.setup00);
        // Each label is the resource title fetched through code.RtoString, a newline, and a hint
        // made of literals and resource words showing a default and a range. The hint is display
        // only; nothing compares the user's input with it.
        setButton20.setText(code.RtoString(this, R.string.setup20) + "\n(0:0000,1:1111)");
        // The range 10-93 matches the 84 zones listed by dialog 21, where row i is zone i + 10.
        setButton21.setText(code.RtoString(this, R.string.setup21) + "\n10-93");
        // The range 1-199 matches the 21 choices settingDialog(22) offers: 1, then 10, 20 … 190,
        // then 199.
        setButton22.setText(code.RtoString(this, R.string.setup22) + "\n30(1-199)" + code.RtoString(this, R.string.seconds));
        setButton23.setText(code.RtoString(this, R.string.setup23) + "\n5(1-199)" + code.RtoString(this, R.string.seconds));
        setButton26.setText(code.RtoString(this, R.string.setup26) + "\n" + code.RtoString(this, R.string.ON) + code.RtoString(this, R.string.ONorOFF));
        // The range 1-499 matches the 51 choices dialog 35 offers: 1, then 10 … 490, then 499.
        setButton35.setText(code.RtoString(this, R.string.setup35) + "\n60(1-499)" + code.RtoString(this, R.string.seconds));
        // Dialog 36 shows this same "(10-93)" text as its first list row, ahead of the 84 zone
        // rows.
        setButton36.setText(code.RtoString(this, R.string.setup36) + "\n(10-93)");
        setButton37.setText(code.RtoString(this, R.string.setup37) + "\n" + code.RtoString(this, R.string.ON) + code.RtoString(this, R.string.ONorOFF));
        setButton38.setText(code.RtoString(this, R.string.setup38) + "\n" + code.RtoString(this, R.string.AC) + code.RtoString(this, R.string.ACorBattery));
        // Dialog 39 takes exactly four digits and rejects shorter input with a toast.
        setButton39.setText(code.RtoString(this, R.string.setup39) + "\n(XXXX)");
        setButton40.setText(code.RtoString(this, R.string.setup40) + "\n(1-13)");
        // The range 1-6 matches dialog 41's six rows, which send the row number plus one.
        setButton41.setText(code.RtoString(this, R.string.setup41) + "\n3(1-6)" + code.RtoString(this, R.string.times));
        setButton42.setText(code.RtoString(this, R.string.setup42) + "\n(1-4)");
        setButton43.setText(code.RtoString(this, R.string.setup43) + "\n3(1-6)" + code.RtoString(this, R.string.times));
        // Dialog 44 also requires exactly four digits before it sends anything.
        setButton44.setText(code.RtoString(this, R.string.setup44) + "\n0000(0001-9999)");
        setButton45.setText(code.RtoString(this, R.string.setup45) + "\n" + code.RtoString(this, R.string.contractID));
        setButton46.setText(code.RtoString(this, R.string.setup46) + "\n" + code.RtoString(this, R.string.mic) + ":4" + code.RtoString(this, R.string.sp) + ":4");
        setButton47.setText(code.RtoString(this, R.string.setup47) + "\n" + code.RtoString(this, R.string.pstn) + code.RtoString(this, R.string.PSTNorGSM));
        // The range 0-9 matches dialog 48's ten rows, where row 0 is labelled OFF.
        setButton48.setText(code.RtoString(this, R.string.setup48) + "\n" + code.RtoString(this, R.string.OFF) + "(0-9)" + code.RtoString(this, R.string.times));
        setButton49.setText(code.RtoString(this, R.string.setup49) + "\n" + code.RtoString(this, R.string.alarm) + code.RtoString(this, R.string.AlarmorAll));
        setButton50.setText(code.RtoString(this, R.string.setup50) + "\n" + code.RtoString(this, R.string.ON) + code.RtoString(this, R.string.ONorOFF));
        setButton51.setText(code.RtoString(this, R.string.setup51) + "\n" + code.RtoString(this, R.string.ON) + code.RtoString(this, R.string.ONorOFF));
        setButton52.setText(code.RtoString(this, R.string.setup52) + "\n" + code.RtoString(this, R.string.ON) + code.RtoString(this, R.string.ONorOFF));
        setButton53.setText(code.RtoString(this, R.string.setup53) + "\n" + code.RtoString(this, R.string.ON) + code.RtoString(this, R.string.ONorOFF));
        setButton54.setText(code.RtoString(this, R.string.setup54) + "\n" + code.RtoString(this, R.string.ON) + code.RtoString(this, R.string.ONorOFF));
        setButton55.setText(code.RtoString(this, R.string.setup55) + "\n" + code.RtoString(this, R.string.ON) + code.RtoString(this, R.string.ONorOFF));
        // The maximum of 16 matches the LengthFilter(16) that setSMSdialog puts on each message
        // entry.
        setButton56.setText(code.RtoString(this, R.string.setup56) + "\n(" + code.RtoString(this, R.string.max) + ":16)");
        // 2400 is the text timePickerDialog writes when midnight is picked, which is why it stands
        // for the off value here.
        setButton60.setText(code.RtoString(this, R.string.setup60) + "\n2400:" + code.RtoString(this, R.string.OFF));
        // Dialog 61 sends Monday to Saturday as digits 1-6 and Sunday as a trailing 7, so all
        // seven days give "1234567".
        setButton61.setText(code.RtoString(this, R.string.setup61) + "\n(12345)");
        setButton62.setText(code.RtoString(this, R.string.setup62) + "\n" + code.RtoString(this, R.string.OFF) + code.RtoString(this, R.string.ONorOFF));
        setButton68.setText(code.RtoString(this, R.string.setup68) + "\n" + code.RtoString(this, R.string.OFF) + code.RtoString(this, R.string.ONorOFF));
        setButton69.setText(code.RtoString(this, R.string.setup69) + "\n" + code.RtoString(this, R.string.max) + ": 20");
        // Dialog 73 sends two four-digit times back to back, the same HHMM form that
        // timePickerDialog produces.
        setButton73.setText(code.RtoString(this, R.string.setup73) + "\n2400-2400:" + code.RtoString(this, R.string.OFF));
        // The range 01-99 with 00 as OFF matches dialog 74's 100 rows, where row 0 carries the
        // ":OFF" suffix.
        setButton74.setText(code.RtoString(this, R.string.setup74) + "\n00:" + code.RtoString(this, R.string.OFF) + "(01-99)" + code.RtoString(this, R.string.hour));
        setButton75.setText(code.RtoString(this, R.string.setup75) + "\n30(00-99)" + code.RtoString(this, R.string.minute) + "00:" + code.RtoString(this, R.string.OFF));
        // The range -40 to +60 matches the 101 rows shared by dialogs 76-79, where row k shows k -
        // 40 degrees.
        setButton76.setText(code.RtoString(this, R.string.setup76) + "\n+16℃(-40-+60)℃");
        setButton77.setText(code.RtoString(this, R.string.setup77) + "\n+4℃(-40-+60)℃");
        setButton78.setText(code.RtoString(this, R.string.setup78) + "\n+16℃(-40-+60)℃");
        setButton79.setText(code.RtoString(this, R.string.setup79) + "\n+4℃(-40-+60)℃");
        // The range 0-24 with 0 as OFF matches dialog 80's 25 rows.
        setButton80.setText(code.RtoString(this, R.string.setup80) + "\n0:" + code.RtoString(this, R.string.OFF) + "(0-24)" + code.RtoString(this, R.string.hour));
        // The range 0-40 matches the 41 rows of dialogs 81 and 82.
        setButton81.setText(code.RtoString(this, R.string.setup81) + "\n+12℃(0-40)℃");
        setButton82.setText(code.RtoString(this, R.string.setup82) + "\n+4℃(0-40)℃");
        // Zones 10-19 and 94-97 are the 14 rows of dialog 87; each can be given partition 1, 2 or
        // 3 in sub87.
        setButton87.setText(code.RtoString(this, R.string.setup87) + "\n10-19,94-97 : 1-3");
        // Zones 20-89, 92, 93, 98 and 99 are exactly the 74 rows of dialog 88.
        setButton88.setText(code.RtoString(this, R.string.setup88) + "\n20-89,92,93,98,99");
        // Dialog 89 offers one or two partitions and sends 1 or 2.
        setButton89.setText(code.RtoString(this, R.string.setup89) + "\n1" + code.RtoString(this, R.string.oneortwo) + code.RtoString(this, R.string.partion));



        // Each button's listener passes the setting number from its own name. settingDialog builds
        // a new dialog on every click, so the dialog reflects the `code` values as they are at
        // that moment.
        setButton00.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Before each setting dialog opens, socketService.flag is set to 1 and its
                    // thread, if any, is interrupted. Any exception is swallowed so that the
                    // dialog still opens. Every listener below repeats this step before calling
                    // settingDialog.
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Nothing keeps a reference to the created dialog; it exists only until it is
                // dismissed.
                settingDialog(0).show();
            }
        });
        setButton20.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 20 lists user slots 0-9; choosing a slot opens sub20 for it.
                settingDialog(20).show();
            }
        });
        setButton21.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 21 is a single-choice list of zones 10-93, sent when Yes is pressed.
                settingDialog(21).show();
            }
        });
        setButton22.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                setting21count++;
                // Dialog 22 picks one of 1, 10-190 or 199.
                settingDialog(22).show();
            }
        });
        setButton23.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 23 offers the same 21 choices as dialog 22.
                settingDialog(23).show();
            }
        });
        setButton26.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 26 is an OFF/ON choice.
                settingDialog(26).show();
            }
        });
        setButton35.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 35 picks one of 51 values from 1 to 499.
                settingDialog(35).show();
            }
        });
        setButton36.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 36 lists zones 10-93 after a leading range row.
                settingDialog(36).show();
            }
        });
        setButton37.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 37 is an OFF/ON choice.
                settingDialog(37).show();
            }
        });
        setButton38.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 38 chooses between AC and Battery.
                settingDialog(38).show();
            }
        });
        setButton39.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 39 is a four-digit numeric field.
                settingDialog(39).show();
            }
        });
        setButton40.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 40 lists 13 number entries, each edited in sub40.
                settingDialog(40).show();
            }
        });
        setButton41.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 41 picks a count from 1 to 6.
                settingDialog(41).show();
            }
        });
        setButton42.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 42 holds four buttons that each send their value as soon as they are
                // tapped.
                settingDialog(42).show();
            }
        });
        setButton43.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 43 picks a count from 1 to 6, like dialog 41.
                settingDialog(43).show();
            }
        });
        setButton44.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 44 is a four-digit numeric field.
                settingDialog(44).show();
            }
        });
        setButton45.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 45 is a two-way choice sent as 1 or 2.
                settingDialog(45).show();
            }
        });
        setButton46.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 46 sets two levels, mic and speaker, each 0-9, with radio buttons.
                settingDialog(46).show();
            }
        });
        setButton47.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 47 chooses PSTN or GSM.
                settingDialog(47).show();
            }
        });
        setButton48.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 48 picks 0-9, with 0 labelled OFF.
                settingDialog(48).show();
            }
        });
        setButton49.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 49 is a two-way choice sent as 1 or 2.
                settingDialog(49).show();
            }
        });
        setButton50.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialogs 50 through 55 are each a plain OFF/ON choice.
                settingDialog(50).show();
            }
        });
        setButton51.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(51).show();
            }
        });
        setButton52.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(52).show();
            }
        });
        setButton53.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(53).show();
            }
        });
        setButton54.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(54).show();
            }
        });
        setButton55.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(55).show();
            }
        });
        setButton56.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 56 is a grid of message entries, each edited in setSMSdialog.
                settingDialog(56).show();
            }
        });
        setButton60.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 60 holds six time fields filled in through time pickers.
                settingDialog(60).show();
            }
        });
        setButton61.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 61 is a set of weekday checkboxes.
                settingDialog(61).show();
            }
        });
        setButton62.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 62 is an OFF/ON choice whose command starts with the user password.
                settingDialog(62).show();
            }
        });
        setButton68.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 68 is an OFF/ON choice sent as 0 or 2.
                settingDialog(68).show();
            }
        });
        setButton69.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 69 lists zone names; each row is edited in sub69.
                settingDialog(69).show();
            }
        });
        setButton73.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 73 holds a pair of start and end times under one of two schedules.
                settingDialog(73).show();
            }
        });
        setButton74.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 74 picks 0-99, with 0 meaning OFF.
                settingDialog(74).show();
            }
        });
        setButton75.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 75 picks 0-99, with 0 meaning OFF.
                settingDialog(75).show();
            }
        });
        setButton76.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialogs 76 through 79 each pick a temperature from -40 to 60.
                settingDialog(76).show();
            }
        });
        setButton77.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(77).show();
            }
        });
        setButton78.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(78).show();
            }
        });
        setButton79.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(79).show();
            }
        });
        setButton80.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 80 picks 0-24, with 0 meaning OFF.
                settingDialog(80).show();
            }
        });
        setButton81.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialogs 81 and 82 each pick a value from 0 to 40.
                settingDialog(81).show();
            }
        });
        setButton82.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                settingDialog(82).show();
            }
        });
        setButton87.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 87 lists zones whose name and partition are edited in sub87.
                settingDialog(87).show();
            }
        });
        setButton88.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 88 lists zones whose five on/off options are edited in sub88.
                settingDialog(88).show();
            }
        });
        setButton89.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    socketService.flag = 1;
                    if (socketService.thread != null) {
                        socketService.thread.interrupt();
                    }
                } catch (Exception e) {
                }
                // Dialog 89 chooses one or two partitions.
                settingDialog(89).show();
            }
        });
    }

    /**
     * Sets one setting button to an eighth of the screen height and its text to a eighteenth of
     * the width, in raw pixels (unit 0). For example, a 1920 × 1080 screen gives 240 px tall
     * buttons with 60 px text. The cast requires the button's parent to be a RelativeLayout, and
     * the params are changed in place, which takes effect because onCreate calls this before the
     * first layout.
     */
    public void setbuttonParams(Button button) {
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        buttonParams.height = vHeight / 8;
        button.setTextSize(0, vWidth / 18);
    }

    /**
     * Takes a View so that a layout's android:onClick attribute can call it. It only shows the
     * exit confirmation; the activity finishes in that dialog's Yes handler, not here.
     */
    public void close(View view) {
        alertDialog().show();
    }

    /**
     * Queues three requests in this order through socketService.sendMessage: GSMREQ and OPENREQ
     * carry the user password upw, and READALL carries the master password mpw, each passed
     * through code.getASCII. Unlike setting commands they have no "$SET," prefix, and they use the
     * socket path whatever baseActivity.mode holds.
     */
    public void refresh(View view) {
        String msgGSMREQ = "$GSMREQ," + code.getASCII(baseActivity.upw);
        String msgOPENREQ = "$OPENREQ," + code.getASCII(baseActivity.upw);
        String msgREADALL = "$READALL," + code.getASCII(baseActivity.mpw);
        socketService.sendMessage(msgGSMREQ, this);
        socketService.sendMessage(msgOPENREQ, this);
        socketService.sendMessage(msgREADALL, this);
    }

    /**
     * Builds the exit confirmation. Yes calls finish() on this activity, and No has an empty
     * listener, so pressing it only dismisses the dialog.
     */
    private AlertDialog alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure exit FS330A APP? ");
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();

    }

    /**
     * Builds, without showing, the dialog for one setting number; every caller invokes show() on
     * the result. One if/else-if branch per number prepares the body and usually the positive
     * button, and the switch at the end adds the negative button. An index that matches no branch
     * still yields a dialog with only the No button.
     */
    private AlertDialog settingDialog(int index) {
        // Most list branches pass one listener object to both setSingleChoiceItems and
        // setPositiveButton. A list tap arrives with which equal to the row (0 or more) and only
        // stores the choice. The Yes button arrives with which equal to
        // DialogInterface.BUTTON_POSITIVE (-1), and that is the only call that sends.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Free-text setting, prefilled from code.setup00 and capped at 64 characters by a
        // LengthFilter.
        if (index == 0) {
            LayoutInflater inflater00 = getLayoutInflater();
            // Inflated with a null parent because the AlertDialog attaches the view itself through
            // setView.
            View layout00 = inflater00.inflate(R.layout.edittext, null);
            final EditText editText00 = layout00.findViewById(R.id.editTextSample);
            InputFilter[] FilterArray00 = new InputFilter[1];
            FilterArray00[0] = new InputFilter.LengthFilter(64);
            editText00.setFilters(FilterArray00);
            editText00.setText(code.setup00);
            builder.setTitle(R.string.setup00);
            builder.setView(layout00);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // On the socket path, the password and setting number go through
                    // code.getASCII, while the typed text goes through code.convert on its own and
                    // is appended. The SMS path sends the same three parts as one plain string:
                    // mpw + "00" + text.
                    if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "00") + code.convert(editText00.getText().toString()), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "00" + editText00.getText().toString(), setupActivity.this);
                    }
                }
            });


        } else if (index == 20) {
            // Ten rows: slot 0 plus slots 1-9. Row i shows i and its cached password. Rows 1-9
            // also show the partition from setup87[i-1], with 3 displayed as "1/2", and the name
            // setup70[i-1] on a second line; row 0 reads neither array.
            String[] indexsub20 = new String[10];
            // The preselected row starts at 1 and becomes the last slot among 1-9 whose password
            // equals baseActivity.upw. Slot 0 is never chosen by this loop, so it is preselected
            // only if nothing else applies and index20 is left at its default, which is 1 rather
            // than 0.
            int index20 = 1;
            for (int i = 0; i <= 9; i++) {
                indexsub20[i] = i + ":" + code.setup20[i];
                if (i > 0) {
                    if (code.setup87[i - 1] == 3) {
                        indexsub20[i] += " Partition:1/2" + "\n" + code.setup70[i - 1];
                    } else {
                        indexsub20[i] += " Partition:" + code.setup87[i - 1] + "\n" + code.setup70[i - 1];
                    }

                    if (code.setup20[i].equals(baseActivity.upw)) {
                        index20 = i;
                    }
                }
            }
            builder.setTitle(R.string.setup20);
            // Tapping a row opens sub20 for that slot on top of this list, which stays open
            // underneath. This dialog has no positive button, only the Exit button added by the
            // switch at the end.
            builder.setSingleChoiceItems(indexsub20, index20, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sub20(which).show();
                }
            });
        } else if (index == 21) {

            // 84 rows for zones 10-93, where row i is zone i + 10. A zone whose code.setup21 entry
            // is true is shown in parentheses. Rows 0-9 (zones 10-19) take names from setup70[i +
            // 9], and rows 10-83 (zones 20-93) take them from setup69[i - 10].
            String[] indexsub21 = new String[84];
            for (int i = 0; i <= 83; i++) {
                indexsub21[i] = String.valueOf((i + 10));
                if (code.setup21[i])
                    indexsub21[i] = "(" + indexsub21[i] + ")";
                if (i < 10) {
                    indexsub21[i] = indexsub21[i] + ":" + code.setup70[i + 9];
                } else {
                    indexsub21[i] = indexsub21[i] + ":" + code.setup69[i - 10];
                }
            }


            // Local listener shared by the list and the Yes button. index holds the most recently
            // tapped row and starts from the constructor argument.
            class Setup21Click implements DialogInterface.OnClickListener {
                private int index = 10;
                String number21;

                /**
                 * Called with row 0, which matches the row preselected in the list below.
                 */
                public Setup21Click(int index, String[] ss) {
                    number21 = ss[0];
                    this.index = index;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("test", String.valueOf(which));
                    // A row tap (which ≥ 0) only records the row. The Yes button delivers -1 and
                    // falls through to the sending branches.
                    if (which > -1) {
                        index = which;
                    } else if (baseActivity.mode) {
                        if (code.setup21[index])
                            Toast.makeText(setupActivity.this, "The senser can not select.", Toast.LENGTH_LONG).show();
                        else
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "21" + (index + 10)), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "21" + (index + 10), setupActivity.this);
                    }

                }
            }

            // Starts at row 0 so that pressing Yes without tapping a row sends zone 10.
            Setup21Click setup21Click = new Setup21Click(0, indexsub21);

            builder.setTitle(R.string.setup21);
            builder.setSingleChoiceItems(indexsub21, 0, setup21Click);
            builder.setPositiveButton(R.string.yes, setup21Click);


        } else if (index == 22) {
            // 21 choices: "1", then 10, 20 … 190, then "199".
            String[] indexsub22 = new String[21];
            for (int i = 0; i <= 20; i++) {
                if (i == 0)
                    indexsub22[i] = "1";
                else if (i == 20)
                    indexsub22[i] = "199";
                else
                    indexsub22[i] = String.valueOf((i * 10));
            }

            // Maps the cached seconds to a row by integer division by 10. For example, 30 gives
            // row 3 ("30"), any value from 1 to 9 gives row 0 ("1"), and 199 is forced to row 20
            // because 199 / 10 would otherwise give 19.
            int index22 = (code.setup22 / 10);
            if (code.setup22 == 199)
                index22 = 20;

            class Setup22Click implements DialogInterface.OnClickListener {
                private int index = 0;
                String number22;

                /**
                 * Sets the text to send to the preselected row's value, so Yes without a tap
                 * resends the cached choice.
                 */
                public Setup22Click(int index) {
                    number22 = indexsub22[0];
                    number22 = indexsub22[index];
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A row tap stores that row's text, and Yes (which -1) sends it. For example,
                    // row 3 sends mpw + "22" + "30", either over the socket or by SMS depending on
                    // baseActivity.mode.
                    if(which>-1)
                        number22 = indexsub22[which];
                    else
                        if (baseActivity.mode) {
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "22" + number22), setupActivity.this);
                        } else {
                            baseActivity.sendSMS(baseActivity.mpw + "22" + number22, setupActivity.this);
                        }
                }
            }

            Setup22Click setup22Click = new Setup22Click(index22);

            builder.setTitle(R.string.setup22);
            builder.setSingleChoiceItems(indexsub22, index22, setup22Click);
            builder.setPositiveButton(R.string.yes, setup22Click);

        } else if (index == 23) {

            // Same 21 choices as dialog 22: "1", 10-190 in steps of ten, and "199".
            String[] indexsub23 = new String[21];
            for (int i = 0; i <= 20; i++) {
                if (i == 0)
                    indexsub23[i] = "1";
                else if (i == 20)
                    indexsub23[i] = "199";
                else
                    indexsub23[i] = String.valueOf((i * 10));
            }

            // Same row mapping as dialog 22: 5 gives row 0, 40 gives row 4, and 199 gives row 20.
            int index23 = (code.setup23 / 10);
            if (code.setup23 == 199)
                index23 = 20;

            class Setup23Click implements DialogInterface.OnClickListener {
                private int  index = 0;
                String number23;
                public Setup23Click(int index){
                    number23 = indexsub23[0];
                    number23 = indexsub23[index];
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes sends mpw + "23" + the stored text; for example, row 1 sends "2310".
                    if(which>-1)
                        number23 = indexsub23[which];
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "23" + number23), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "23" +number23, setupActivity.this);
                    }

                }
            }
            Setup23Click setup23Click = new Setup23Click(index23);

            builder.setTitle(R.string.setup23);
            builder.setSingleChoiceItems(indexsub23, index23, setup23Click);
            builder.setPositiveButton(R.string.yes, setup23Click);
        } else if (index == 26) {
            // Row 1 (ON) is preselected only when the cached text is exactly "ON". Any other text,
            // including a different letter case, selects row 0 (OFF).
            int index26;
            if (code.setup26.equals("ON"))
                index26 = 1;
            else
                index26 = 0;

            // num26 is both the selected row and the digit sent, so OFF sends "260" and ON sends
            // "261".
            class Setup26Click implements DialogInterface.OnClickListener {
                int num26 = 1;

                public Setup26Click(int index) {
                    num26 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("check", String.valueOf(which));
                    if (which > -1){
                        num26 = which;
                        Log.i("check", String.valueOf(num26));
                    }else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "26" + num26), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "26" + num26, setupActivity.this);
                    }

                }
            }
            Setup26Click setup26Click = new Setup26Click(index26);

            builder.setTitle(R.string.setup26);
            // Listing OFF before ON is what makes the row index equal to the value sent.
            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index26, setup26Click);
            builder.setPositiveButton(R.string.yes, setup26Click);

        } else if (index == 35) {

            // 51 choices: "1", then 10 … 490, then "499". The String.valueOf(i) written first is
            // overwritten on every row by the branches that follow.
            String[] indexsub35 = new String[51];

            for (int i = 0; i < 51; i++) {
                indexsub35[i] = String.valueOf(i);
                if (i == 0)
                    indexsub35[i] = "1";
                else if (i == 50)
                    indexsub35[i] = "499";
                else
                    indexsub35[i] = String.valueOf(i * 10);
            }
            // Row from the cached seconds: 60 gives row 6. 499 is forced to row 50, since 499 / 10
            // would give 49.
            int index35 = (code.setup35 / 10);
            if (code.setup35 == 499)
                index35 = 50;
            class Setup35Click implements DialogInterface.OnClickListener {
                String number35;

                public Setup35Click(int index) {
                    number35 = indexsub35[0];
                    number35 = indexsub35[index];
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes sends mpw + "35" + the row's text; for example, row 6 sends "3560".
                    if(which>-1)
                        number35 = indexsub35[which];
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "35" + number35), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "35" + number35, setupActivity.this);
                    }

                }
            }
            Setup35Click setup35Click = new Setup35Click(index35);

            builder.setTitle(R.string.setup35);

            builder.setSingleChoiceItems(indexsub35, index35, setup35Click);
            builder.setPositiveButton(R.string.yes, setup35Click);


        } else if (index == 36) {
            // 85 rows. Row 0 is the "(10-93)" item, and rows 1-84 are zones 10-93 built as in
            // dialog 21 but shifted down one row.
            String[] indexsub36 = new String[85];
            indexsub36[0] = "(10-93)";
            for (int i = 0; i <= 83; i++) {
                indexsub36[i + 1] = String.valueOf(i + 10);
                if (code.setup21[i])
                    indexsub36[i + 1] = "(" + indexsub36[i + 1] + ")";
                if (i < 10) {
                    indexsub36[i + 1] = indexsub36[i + 1] + ":" + code.setup70[i + 9];
                } else {
                    indexsub36[i + 1] = indexsub36[i + 1] + ":" + code.setup69[i - 10];
                }
            }
            class Setup36Click implements DialogInterface.OnClickListener {
                /**
                 * index holds the zone to send, not the row. It starts at 10, the zone of row 1,
                 * which is the preselected row.
                 */
                private int index = 10;
                String number36;

                public Setup36Click(int index, String[] ss) {
                    number36 = ss[0];
                    this.index = 10;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Row 0 sets index 0. Any other row r sets zone r + 9; for example, row 1
                    // gives 10 and row 3 gives 12. Yes then sends mpw + "36" + index, so row 0
                    // sends "360" and row 3 sends "3612".
                    if(which>-1)
                        if(which!=0)
                            index = (which + 10) - 1;
                        else if(which==0)
                            index = 0;
                        else
                            index = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "36" + index), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "36" + index, setupActivity.this);
                    }

                }
            }
            Setup36Click setup36Click = new Setup36Click(1, indexsub36);

            builder.setTitle(R.string.setup36);
            // Row 1 (zone 10) is preselected, which matches the listener's starting index of 10.
            builder.setSingleChoiceItems(indexsub36, 1, setup36Click);
            builder.setPositiveButton(R.string.yes, setup36Click);


        } else if (index == 37) {
            // Same pattern as dialog 26: exactly "ON" preselects row 1, and the row index is the
            // digit sent, so Yes sends "370" or "371".
            int index37;
            if (code.setup37.equals("ON"))
                index37 = 1;
            else
                index37 = 0;

            class Setup37Click implements DialogInterface.OnClickListener {
                int num37 = 1;
                public Setup37Click(int index){
                    num37 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num37=which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "37" + num37), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "37" +num37, setupActivity.this);
                    }

                }
            }
            Setup37Click setup37Click = new Setup37Click(index37);


            builder.setTitle(R.string.setup37);
            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index37, setup37Click);
            builder.setPositiveButton(R.string.yes, setup37Click);

        } else if (index == 38) {
            int index38;
            // Row 0 is AC and row 1 is Battery. Exactly "AC" preselects row 0, and any other text
            // preselects row 1. Yes sends "380" for AC or "381" for Battery.
            if (code.setup38.equals("AC"))
                index38 = 0;
            else
                index38 = 1;
            class Setup38Click implements DialogInterface.OnClickListener {
                int num38 = 0;

                public Setup38Click(int index) {
                    num38 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num38 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "38" + num38), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "38" + num38, setupActivity.this);
                    }

                }
            }

            Setup38Click setup38Click = new Setup38Click(index38);


            builder.setTitle(R.string.setup38);
            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.AC), code.RtoString(this, R.string.Battery)}, index38, setup38Click);
            builder.setPositiveButton(R.string.yes, setup38Click);

        } else if (index == 39) {
            // Numeric field limited to four characters and not prefilled.
            LayoutInflater inflater39 = getLayoutInflater();
            View layout39 = inflater39.inflate(R.layout.edittext, null);
            final EditText editText39 = layout39.findViewById(R.id.editTextSample);

            editText39.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray39 = new InputFilter[1];
            FilterArray39[0] = new InputFilter.LengthFilter(4);
            editText39.setFilters(FilterArray39);
            builder.setTitle(R.string.setup39);
            builder.setView(layout39);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Input shorter than four characters shows a toast and sends nothing. The
                    // dialog still closes, because an AlertDialog button dismisses the dialog
                    // after its listener runs.
                    if (editText39.getText().toString().length() != 4) {
                        Toast.makeText(setupActivity.this, "please insert 4 numbers", Toast.LENGTH_LONG).show();
                    } else {
                        // This branch sends through socketService.sendMessage only; it has no SMS
                        // alternative.
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "39" + editText39.getText().toString()), setupActivity.this);
                    }

                }
            });


        } else if (index == 40) {
            LayoutInflater inflater40 = getLayoutInflater();
            inflater40.inflate(R.layout.setup40, null);

            // 13 rows numbered 1-13. Rows 1-2 are digital dialer entries, 3-6 voice dialer entries
            // and 7-9 SMS entries, each showing setup40[i]. Row 10 is the SMS center, and rows
            // 11-13 use the same label with " to center" removed; rows 10-13 show setup86[i - 9],
            // i.e. setup86[0] to setup86[3].
            String[] indexsub40 = new String[13];
            for (int i = 0; i <= 12; i++) {
                if (i < 2)
                    indexsub40[i] = ((i + 1) + ". " + code.RtoString(setupActivity.this, R.string.digitalDialer) + "\n" + code.setup40[i]);
                else if (i < 6)
                    indexsub40[i] = ((i + 1) + ". " + code.RtoString(setupActivity.this, R.string.voiceDialer) + "\n" + code.setup40[i]);
                else if (i < 9)
                    indexsub40[i] = ((i + 1) + ". " + code.RtoString(setupActivity.this, R.string.sendSMS) + "\n" + code.setup40[i]);
                else if (i < 10)
                    indexsub40[i] = ((i + 1) + ". " + code.RtoString(setupActivity.this, R.string.sendSMSCenter) + "\n" + code.setup86[i - 9]);
                else
                    indexsub40[i] = ((i + 1) + ". " + code.RtoString(setupActivity.this, R.string.sendSMSCenter).replace(" to center", "") + "\n" + code.setup86[i - 9]);
            }
            builder.setTitle(R.string.setup40);

            // List rows are 0-based but sub40 takes the 1-based entry number, so row 0 opens
            // sub40(1) and row 9 opens sub40(10).
            builder.setSingleChoiceItems(indexsub40, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sub40(which + 1).show();
                }
            });

        } else if (index == 41) {
            // The cached count 1-6 becomes row 0-5; for example, 3 gives row 2.
            int index41 = (code.setup41 - 1);
            class Setup41Click implements DialogInterface.OnClickListener {
                int num41 = 0;

                public Setup41Click(int index){
                    num41 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The row is stored as is, and Yes adds one back, so row 2 sends mpw + "413".
                    if(which>-1)
                        num41 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "41" + (num41+1)), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "41" +(num41+1), setupActivity.this);
                    }

                }
            }
            Setup41Click setup41Click = new Setup41Click(index41);
            String[] indexsub41 = new String[6];
            for (int i = 0; i <= 5; i++) {
                indexsub41[i] = String.valueOf(i + 1);
            }
            builder.setTitle(R.string.setup41);
            builder.setSingleChoiceItems(indexsub41, index41, setup41Click);
            builder.setPositiveButton(R.string.yes, setup41Click);

        } else if (index == 42) {
            // Custom layout with four buttons and no positive button. Each button sends its value
            // at once, and tapping a view inside the layout does not dismiss the dialog, so more
            // than one value can be sent before Exit is pressed.
            LayoutInflater inflater42 = getLayoutInflater();
            View layout42 = inflater42.inflate(R.layout.setup42, null);
            Button button1 = layout42.findViewById(R.id.button1);
            Button button2 = layout42.findViewById(R.id.button2);
            Button button3 = layout42.findViewById(R.id.button3);
            Button button4 = layout42.findViewById(R.id.button4);

            button1.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "42" + "1"), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "42" + "1", setupActivity.this);
                    }

                }
            });
            button2.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "42" + "2"), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "42" + "2", setupActivity.this);
                    }

                }
            });
            // For example, button 3 sends mpw + "423", by socket or SMS depending on
            // baseActivity.mode.
            button3.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "42" + "3"), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "42" + "3", setupActivity.this);
                    }

                }
            });
            button4.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "42" + "4"), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "42" + "4", setupActivity.this);
                    }

                }
            });
            builder.setTitle(R.string.setup42);
            builder.setView(layout42);
        } else if (index == 43) {
            // Same scheme as dialog 41: cached 1-6 becomes row 0-5, and Yes sends row + 1, so row
            // 0 sends "431".
            int index43 = (code.setup43 - 1);

            class Setup43Click implements DialogInterface.OnClickListener {
                int num43 = 0;

                public Setup43Click(int index){
                    num43 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num43 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "43" + (num43 + 1)), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "43" + (num43 + 1), setupActivity.this);
                    }

                }

            }
            Setup43Click setup43Click = new Setup43Click(index43);
            String[] indexsub43 = new String[6];
            for (int i = 0; i <= 5; i++) {
                indexsub43[i] = String.valueOf(i + 1);
            }

            builder.setTitle(R.string.setup43);
            builder.setSingleChoiceItems(indexsub43, index43, setup43Click);
            builder.setPositiveButton(R.string.yes, setup43Click);
        } else if (index == 44) {
            // Numeric field limited to four characters and not prefilled. Exactly four characters
            // send mpw + "44" + digits over the socket or by SMS; anything shorter only shows a
            // toast.
            LayoutInflater inflater44 = getLayoutInflater();
            View layout44 = inflater44.inflate(R.layout.edittext, null);
            final EditText edit44 = layout44.findViewById(R.id.editTextSample);
            edit44.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray44 = new InputFilter[1];
            FilterArray44[0] = new InputFilter.LengthFilter(4);
            edit44.setFilters(FilterArray44);
            builder.setTitle(R.string.setup44);
            builder.setView(layout44);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (edit44.getText().toString().length() == 4) {
                        if (baseActivity.mode) {
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "44" + edit44.getText().toString()), setupActivity.this);
                        } else {
                            baseActivity.sendSMS(baseActivity.mpw + "44" + edit44.getText().toString(), setupActivity.this);
                        }
                    } else {
                        Toast.makeText(setupActivity.this, "Please insert 4 numbers.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        } else if (index == 45) {
            // Row 1 (contract ID) is preselected only when the cached text is exactly "Contract
            // ID". Yes sends row + 1: "451" for row 0 and "452" for row 1.
            int index45;
            if (code.setup45.equals("Contract ID"))
                index45 = 1;
            else
                index45 = 0;
            class Setup45Click implements DialogInterface.OnClickListener {
                int num45 = 0;

                public Setup45Click(int index){
                    num45 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num45 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "45" + (num45+1)), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "45" +(num45+1), setupActivity.this);
                    }

                }
            }
            Setup45Click setup45Click = new Setup45Click(index45);

            builder.setTitle(R.string.setup45);
            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.fronti), code.RtoString(this, R.string.contractID)}, index45, setup45Click);
            builder.setPositiveButton(R.string.yes, setup45Click);

        } else if (index == 46) {
            final String[] indexsub46 = new String[10];
            for (int i = 0; i <= 9; i++) {
                indexsub46[i] = String.valueOf(i);
            }

            // The custom layout holds ten mic radios, M0-M9, and ten speaker radios, S0-S9. The
            // dialog has no title.
            LayoutInflater inflater46 = getLayoutInflater();
            View layout46 = inflater46.inflate(R.layout.setup46, null);
            final RadioButton radioM0 = layout46.findViewById(R.id.radioM0);
            final RadioButton radioM1 = layout46.findViewById(R.id.radioM1);
            final RadioButton radioM2 = layout46.findViewById(R.id.radioM2);
            final RadioButton radioM3 = layout46.findViewById(R.id.radioM3);
            final RadioButton radioM4 = layout46.findViewById(R.id.radioM4);
            final RadioButton radioM5 = layout46.findViewById(R.id.radioM5);
            final RadioButton radioM6 = layout46.findViewById(R.id.radioM6);
            final RadioButton radioM7 = layout46.findViewById(R.id.radioM7);
            final RadioButton radioM8 = layout46.findViewById(R.id.radioM8);
            final RadioButton radioM9 = layout46.findViewById(R.id.radioM9);
            final RadioButton radioS0 = layout46.findViewById(R.id.radioS0);
            final RadioButton radioS1 = layout46.findViewById(R.id.radioS1);
            final RadioButton radioS2 = layout46.findViewById(R.id.radioS2);
            final RadioButton radioS3 = layout46.findViewById(R.id.radioS3);
            final RadioButton radioS4 = layout46.findViewById(R.id.radioS4);
            final RadioButton radioS5 = layout46.findViewById(R.id.radioS5);
            final RadioButton radioS6 = layout46.findViewById(R.id.radioS6);
            final RadioButton radioS7 = layout46.findViewById(R.id.radioS7);
            final RadioButton radioS8 = layout46.findViewById(R.id.radioS8);
            final RadioButton radioS9 = layout46.findViewById(R.id.radioS9);
            // index46 is the same array object as code.setup46, not a copy. Element 0 is the mic
            // level and element 1 the speaker level; both are used for the initial check and as
            // fallbacks on Yes.
            int[] index46 = code.setup46;

            // Checks the mic radio that matches the cached level; a value outside 0-9 leaves every
            // mic radio as the layout defines it.
            switch (code.setup46[0]) {
                case 0:
                    radioM0.setChecked(true);
                    break;
                case 1:
                    radioM1.setChecked(true);
                    break;
                case 2:
                    radioM2.setChecked(true);
                    break;
                case 3:
                    radioM3.setChecked(true);
                    break;
                case 4:
                    radioM4.setChecked(true);
                    break;
                case 5:
                    radioM5.setChecked(true);
                    break;
                case 6:
                    radioM6.setChecked(true);
                    break;
                case 7:
                    radioM7.setChecked(true);
                    break;
                case 8:
                    radioM8.setChecked(true);
                    break;
                case 9:
                    radioM9.setChecked(true);
                    break;
            }
            // Same for the speaker level in element 1.
            switch (code.setup46[1]) {
                case 0:
                    radioS0.setChecked(true);
                    break;
                case 1:
                    radioS1.setChecked(true);
                    break;
                case 2:
                    radioS2.setChecked(true);
                    break;
                case 3:
                    radioS3.setChecked(true);
                    break;
                case 4:
                    radioS4.setChecked(true);
                    break;
                case 5:
                    radioS5.setChecked(true);
                    break;
                case 6:
                    radioS6.setChecked(true);
                    break;
                case 7:
                    radioS7.setChecked(true);
                    break;
                case 8:
                    radioS8.setChecked(true);
                    break;
                case 9:
                    radioS9.setChecked(true);
                    break;
            }
            builder.setView(layout46);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starts from the cached levels, then takes the first checked radio in 0-9
                    // order. If no radio is checked, the cached value is sent unchanged.
                    int mic = index46[0];
                    int sp = index46[1];
                    if (radioM0.isChecked())
                        mic = 0;
                    else if (radioM1.isChecked())
                        mic = 1;
                    else if (radioM2.isChecked())
                        mic = 2;
                    else if (radioM3.isChecked())
                        mic = 3;
                    else if (radioM4.isChecked())
                        mic = 4;
                    else if (radioM5.isChecked())
                        mic = 5;
                    else if (radioM6.isChecked())
                        mic = 6;
                    else if (radioM7.isChecked())
                        mic = 7;
                    else if (radioM8.isChecked())
                        mic = 8;
                    else if (radioM9.isChecked())
                        mic = 9;

                    if (radioS0.isChecked())
                        sp = 0;
                    else if (radioS1.isChecked())
                        sp = 1;
                    else if (radioS2.isChecked())
                        sp = 2;
                    else if (radioS3.isChecked())
                        sp = 3;
                    else if (radioS4.isChecked())
                        sp = 4;
                    else if (radioS5.isChecked())
                        sp = 5;
                    else if (radioS6.isChecked())
                        sp = 6;
                    else if (radioS7.isChecked())
                        sp = 7;
                    else if (radioS8.isChecked())
                        sp = 8;
                    else if (radioS9.isChecked())
                        sp = 9;


                    // Sends the two levels as two digits; for example, mic 3 and speaker 5 give
                    // mpw + "46" + "35".
                    if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "46" + String.valueOf(mic) + String.valueOf(sp)), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "46" + String.valueOf(mic) + String.valueOf(sp), setupActivity.this);
                    }

                }
            });


        } else if (index == 47) {
            // Exactly "PSTN" preselects row 0, and any other text preselects row 1 (GSM). Yes
            // sends row + 1: "471" for PSTN and "472" for GSM.
            int index47;
            if (code.setup47.equals("PSTN"))
                index47 = 0;
            else
                index47 = 1;
            class Setup47Click implements DialogInterface.OnClickListener {
                int num47 = 0;

                public Setup47Click(int index){
                    num47 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num47 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "47" + (num47+1)), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "47" + (num47+1), setupActivity.this);
                    }

                }
            }
            Setup47Click setup47Click = new Setup47Click(index47);
            builder.setTitle(R.string.setup47);

            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.pstn), code.RtoString(this, R.string.gsm)}, index47, setup47Click);
            builder.setPositiveButton(R.string.yes, setup47Click);

        } else if (index == 48) {
            // Ten rows 0-9, with ":OFF" added to row 0. The cached value is the preselected row,
            // and the row index is the digit sent, so row 0 sends "480" and row 7 sends "487".
            String[] indexsub48 = new String[10];
            for (int i = 0; i <= 9; i++) {
                indexsub48[i] = String.valueOf(i);
                if (i == 0)
                    indexsub48[i] += ":OFF";
            }
            int index48 = code.setup48;
            class Setup48Click implements DialogInterface.OnClickListener {
                int num48 = 0;

                public Setup48Click(int index){
                    num48 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num48=which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "48" + num48), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "48" + num48, setupActivity.this);
                    }

                }
            }
            Setup48Click setup48Click = new Setup48Click(index48);

            builder.setTitle(R.string.setup48);

            builder.setSingleChoiceItems(indexsub48, index48, setup48Click);
            builder.setPositiveButton(R.string.yes, setup48Click);


        } else if (index == 49) {
            // Exactly "ALARM" preselects row 0, and any other text preselects row 1 (all). Yes
            // sends row + 1: "491" or "492".
            int index49;
            if (code.setup49.equals("ALARM"))
                index49 = 0;
            else
                index49 = 1;
            class Setup49Click implements DialogInterface.OnClickListener {
                int num49 = 0;

                public Setup49Click(int index){
                    num49 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num49 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "49" + (num49+1)), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "49" + (num49+1), setupActivity.this);
                    }

                }
            }
            Setup49Click setup49Click = new Setup49Click(index49);

            builder.setTitle(R.string.setup49);


            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.alarm), code.RtoString(this, R.string.all)}, index49, setup49Click);
            builder.setPositiveButton(R.string.yes, setup49Click);


        } else if (index == 50) {

            // OFF/ON as in dialog 26, sending "500" or "501".
            int index50;
            if (code.setup50.equals("ON"))
                index50 = 1;
            else
                index50 = 0;

            class Setup50Click implements DialogInterface.OnClickListener {
                int num50 = 1;
                public Setup50Click(int index){
                    num50 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num50 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "50" + num50), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "50" + num50, setupActivity.this);
                    }

                }
            }
            Setup50Click setup50Click = new Setup50Click(index50);

            builder.setTitle(R.string.setup50);

            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index50, setup50Click);
            builder.setPositiveButton("YES", setup50Click);

        } else if (index == 51) {
            // OFF/ON, sending "510" or "511".
            int index51;
            if (code.setup51.equals("ON"))
                index51 = 1;
            else
                index51 = 0;

            class Setup51Click implements DialogInterface.OnClickListener {
                int num51 = 1;
                public Setup51Click(int index){
                    num51 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num51 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "51" + num51), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "51" + num51, setupActivity.this);
                    }

                }
            }
            Setup51Click setup51Click = new Setup51Click(index51);

            builder.setTitle(R.string.setup51);

            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index51, setup51Click);
            builder.setPositiveButton(R.string.yes, setup51Click);

        } else if (index == 52) {

            // OFF/ON, sending "520" or "521".
            int index52;
            if (code.setup52.equals("ON"))
                index52 = 1;
            else
                index52 = 0;

            class Setup52Click implements DialogInterface.OnClickListener {
                int num52 = 1;

                public Setup52Click(int index) {
                    num52 = index;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which > -1)
                        num52 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "52" + num52), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "52" + num52, setupActivity.this);
                    }

                }
            }
            Setup52Click setup52Click = new Setup52Click(index52);

            builder.setTitle(R.string.setup52);

            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index52, setup52Click);
            builder.setPositiveButton(R.string.yes, setup52Click);

        } else if (index == 53) {

            // OFF/ON, sending "530" or "531".
            int index53;
            if (code.setup53.equals("ON"))
                index53 = 1;
            else
                index53 = 0;

            class Setup53Click implements DialogInterface.OnClickListener {
                int num53 = 1;
                public Setup53Click(int index){
                    num53 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num53 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "53" + num53), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "53" + num53, setupActivity.this);
                    }

                }
            }
            Setup53Click setup53Click = new Setup53Click(index53);

            builder.setTitle(R.string.setup53);

            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index53, setup53Click);
            builder.setPositiveButton(R.string.yes, setup53Click);


        } else if (index == 54) {

            // OFF/ON, sending "540" or "541".
            int index54;
            if (code.setup54.equals("ON"))
                index54 = 1;
            else
                index54 = 0;
            class Setup54Click implements DialogInterface.OnClickListener {
                int num54 = 1;
                public Setup54Click(int index){
                    num54 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num54 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "54" + num54), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "54" + num54, setupActivity.this);
                    }

                }
            }
            Setup54Click setup54Click = new Setup54Click(index54);

            builder.setTitle(R.string.setup54);

            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index54, setup54Click);
            builder.setPositiveButton(R.string.yes, setup54Click);
        } else if (index == 55) {

            // OFF/ON, sending "550" or "551".
            int index55;
            if (code.setup55.equals("ON"))
                index55 = 1;
            else
                index55 = 0;
            class Setup55Click implements DialogInterface.OnClickListener {
                int num55 = 1;
                public Setup55Click(int index){
                    num55 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num55 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "55" + num55), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "55" + num55, setupActivity.this);
                    }

                }
            }
            Setup55Click setup55Click = new Setup55Click(index55);

            builder.setTitle(R.string.setup55);

            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index55, setup55Click);
            builder.setPositiveButton(R.string.yes, setup55Click);


        } else if (index == 56) {
            // Custom grid of message buttons for entries 01-10 and 16-40. Each button opens
            // setSMSdialog with its own two-digit entry number and uses the button's current text
            // as the editor's title.
            LayoutInflater inflater56 = getLayoutInflater();
            View layout56 = inflater56.inflate(R.layout.setup56, null);
            Button button56_01 = layout56.findViewById(R.id.setupButton56_01);
            Button button56_02 = layout56.findViewById(R.id.setupButton56_02);
            Button button56_03 = layout56.findViewById(R.id.setupButton56_03);
            Button button56_04 = layout56.findViewById(R.id.setupButton56_04);
            Button button56_05 = layout56.findViewById(R.id.setupButton56_05);
            Button button56_06 = layout56.findViewById(R.id.setupButton56_06);
            Button button56_07 = layout56.findViewById(R.id.setupButton56_07);
            Button button56_08 = layout56.findViewById(R.id.setupButton56_08);
            Button button56_09 = layout56.findViewById(R.id.setupButton56_09);
            Button button56_10 = layout56.findViewById(R.id.setupButton56_10);
            Button button56_16 = layout56.findViewById(R.id.setupButton56_16);
            Button button56_17 = layout56.findViewById(R.id.setupButton56_17);
            Button button56_18 = layout56.findViewById(R.id.setupButton56_18);
            Button button56_19 = layout56.findViewById(R.id.setupButton56_19);
            Button button56_20 = layout56.findViewById(R.id.setupButton56_20);
            Button button56_21 = layout56.findViewById(R.id.setupButton56_21);
            Button button56_22 = layout56.findViewById(R.id.setupButton56_22);
            Button button56_23 = layout56.findViewById(R.id.setupButton56_23);
            Button button56_24 = layout56.findViewById(R.id.setupButton56_24);
            Button button56_25 = layout56.findViewById(R.id.setupButton56_25);
            Button button56_26 = layout56.findViewById(R.id.setupButton56_26);
            Button button56_27 = layout56.findViewById(R.id.setupButton56_27);
            Button button56_28 = layout56.findViewById(R.id.setupButton56_28);
            Button button56_29 = layout56.findViewById(R.id.setupButton56_29);
            Button button56_30 = layout56.findViewById(R.id.setupButton56_30);
            Button button56_31 = layout56.findViewById(R.id.setupButton56_31);
            Button button56_32 = layout56.findViewById(R.id.setupButton56_32);
            Button button56_33 = layout56.findViewById(R.id.setupButton56_33);
            Button button56_34 = layout56.findViewById(R.id.setupButton56_34);
            Button button56_35 = layout56.findViewById(R.id.setupButton56_35);
            Button button56_36 = layout56.findViewById(R.id.setupButton56_36);
            Button button56_37 = layout56.findViewById(R.id.setupButton56_37);
            Button button56_38 = layout56.findViewById(R.id.setupButton56_38);
            Button button56_39 = layout56.findViewById(R.id.setupButton56_39);
            Button button56_40 = layout56.findViewById(R.id.setupButton56_40);
            Button button = layout56.findViewById(R.id.setupButton56_41);

            // The number string also picks the cached text: setSMSdialog reads code.setup56[number
            // - 1], so "01" edits setup56[0] and "16" edits setup56[15].
            button56_01.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("01", button56_01.getText().toString()).show();
                }
            });
            button56_02.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("02", button56_02.getText().toString()).show();
                }
            });
            button56_03.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("03", button56_03.getText().toString()).show();
                }
            });
            button56_04.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("04", button56_04.getText().toString()).show();
                }
            });
            button56_05.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("05", button56_05.getText().toString()).show();
                }
            });
            button56_06.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("06", button56_06.getText().toString()).show();
                }
            });
            button56_07.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("07", button56_07.getText().toString()).show();
                }
            });
            button56_08.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("08", button56_08.getText().toString()).show();
                }
            });
            button56_09.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("09", button56_09.getText().toString()).show();
                }
            });
            button56_10.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("10", button56_10.getText().toString()).show();
                }
            });
            button56_16.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("16", button56_16.getText().toString()).show();
                }
            });
            button56_17.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("17", button56_17.getText().toString()).show();
                }
            });
            button56_18.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("18", button56_18.getText().toString()).show();
                }
            });
            button56_19.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("19", button56_19.getText().toString()).show();
                }
            });
            button56_20.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("20", button56_20.getText().toString()).show();
                }
            });
            button56_21.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("21", button56_21.getText().toString()).show();
                }
            });
            button56_22.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("22", button56_22.getText().toString()).show();
                }
            });
            button56_23.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("23", button56_23.getText().toString()).show();
                }
            });
            button56_24.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("24", button56_24.getText().toString()).show();
                }
            });
            button56_25.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("25", button56_25.getText().toString()).show();
                }
            });
            button56_26.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("26", button56_26.getText().toString()).show();
                }
            });
            button56_27.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("27", button56_27.getText().toString()).show();
                }
            });
            button56_28.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("28", button56_28.getText().toString()).show();
                }
            });
            button56_29.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("29", button56_29.getText().toString()).show();
                }
            });
            button56_30.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("30", button56_30.getText().toString()).show();
                }
            });
            button56_31.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("31", button56_31.getText().toString()).show();
                }
            });
            button56_32.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("32", button56_32.getText().toString()).show();
                }
            });
            button56_33.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("33", button56_33.getText().toString()).show();
                }
            });
            button56_34.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("34", button56_34.getText().toString()).show();
                }
            });
            button56_35.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("35", button56_35.getText().toString()).show();
                }
            });
            button56_36.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("36", button56_36.getText().toString()).show();
                }
            });
            button56_37.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("37", button56_37.getText().toString()).show();
                }
            });
            button56_38.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("38", button56_38.getText().toString()).show();
                }
            });
            button56_39.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("39", button56_39.getText().toString()).show();
                }
            });
            button56_40.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSMSdialog("40", button56_40.getText().toString()).show();
                }
            });

            // No positive button: each entry is sent from its own setSMSdialog, and this grid only
            // gets Exit.
            builder.setView(layout56);
        } else if (index == 60) {

            // Six time fields, prefilled in order from code.setup60[0] to setup60[5]. The dialog
            // has no title.
            LayoutInflater inflater60 = getLayoutInflater();
            View layout60 = inflater60.inflate(R.layout.setup60, null);
            final EditText editText60_1 = layout60.findViewById(R.id.editText01);
            final EditText editText60_2 = layout60.findViewById(R.id.editText02);
            final EditText editText60_3 = layout60.findViewById(R.id.editText03);
            final EditText editText60_4 = layout60.findViewById(R.id.editText04);
            final EditText editText60_5 = layout60.findViewById(R.id.editText05);
            final EditText editText60_6 = layout60.findViewById(R.id.editText06);
            // TYPE_NULL stops the soft keyboard from editing these fields. A tap instead opens
            // timePickerDialog, which writes a four-digit HHMM value into the tapped field.
            editText60_1.setInputType(EditorInfo.TYPE_NULL);
            editText60_2.setInputType(EditorInfo.TYPE_NULL);
            editText60_3.setInputType(EditorInfo.TYPE_NULL);
            editText60_4.setInputType(EditorInfo.TYPE_NULL);
            editText60_5.setInputType(EditorInfo.TYPE_NULL);
            editText60_6.setInputType(EditorInfo.TYPE_NULL);
            editText60_1.setText(code.setup60[0]);
            editText60_2.setText(code.setup60[1]);
            editText60_3.setText(code.setup60[2]);
            editText60_4.setText(code.setup60[3]);
            editText60_5.setText(code.setup60[4]);
            editText60_6.setText(code.setup60[5]);
            editText60_1.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(editText60_1).show();
                }
            });
            editText60_2.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(editText60_2).show();
                }
            });
            editText60_3.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(editText60_3).show();
                }
            });
            editText60_4.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(editText60_4).show();
                }
            });
            editText60_5.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(editText60_5).show();
                }
            });
            editText60_6.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(editText60_6).show();
                }
            });
            builder.setView(layout60);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any empty field shows a toast, and nothing is sent. Otherwise the six
                    // strings are joined in field order after "60"; six four-digit times give 24
                    // characters.
                    if (editText60_1.getText().toString().length() == 0 || editText60_2.getText().toString().length() == 0 || editText60_3.getText().toString().length() == 0 || editText60_4.getText().toString().length() == 0 || editText60_5.getText().toString().length() == 0 || editText60_6.getText().toString().length() == 0) {

                        Toast.makeText(setupActivity.this, "Your data have empty", Toast.LENGTH_LONG).show();
                    } else {
                        if (baseActivity.mode) {
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "60" + editText60_1.getText().toString() + editText60_2.getText().toString() + editText60_3.getText().toString() + editText60_4.getText().toString() + editText60_5.getText().toString() + editText60_6.getText().toString()), setupActivity.this);
                        } else {
                            baseActivity.sendSMS(baseActivity.mpw + "60" + editText60_1.getText().toString() + editText60_2.getText().toString() + editText60_3.getText().toString() + editText60_4.getText().toString() + editText60_5.getText().toString() + editText60_6.getText().toString(), setupActivity.this);
                        }
                    }
                }
            });

        } else if (index == 61) {
            // This is the same array object as code.setup61, which is also passed below as the
            // checked state. Each checkbox tap is therefore written straight into the cached
            // array, even if the dialog is then closed with No.
            final boolean[] dayisChecked = code.setup61;


            builder.setTitle(R.string.setup61);

            // The item order Sunday to Saturday puts Sunday at index 0, which the Yes handler
            // relies on.
            builder.setMultiChoiceItems(new String[]{code.RtoString(this, R.string.Sunday), code.RtoString(this, R.string.Monday), code.RtoString(this, R.string.Tuesday), code.RtoString(this, R.string.Wednesday), code.RtoString(this, R.string.Thursday), code.RtoString(this, R.string.Friday), code.RtoString(this, R.string.Saturday)}, code.setup61, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    dayisChecked[which] = isChecked;
                }
            });

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String temp1 = "";
                    String temp2 = "";
                    // Monday to Saturday (indices 1-6) are appended as digits in order, and Sunday
                    // becomes a trailing "7". For example, Sunday, Monday and Wednesday give "13"
                    // + "7" = "137". With no days checked the value is empty, so just "61" follows
                    // the password.
                    for (int i = 0; i < 7; i++) {
                        if (dayisChecked[i]) {
                            if (i == 0) {
                                temp2 = "7";
                            } else
                                temp1 += i;

                        }
                    }
                    if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "61" + temp1 + temp2), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "61" + temp1 + temp2, setupActivity.this);
                    }
                }
            });


        } else if (index == 62) {
            // OFF/ON as in dialog 26, but the command starts with baseActivity.upw instead of mpw:
            // "620" or "621" follows the user password.
            int index62;
            if (code.setup62.equals("ON"))
                index62 = 1;
            else
                index62 = 0;
            class Setup62Click implements DialogInterface.OnClickListener {
                int num62 = 1;
                public Setup62Click(int index){
                    num62 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num62 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw + "62" + num62), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.upw + "62" + num62, setupActivity.this);
                    }

                }
            }
            Setup62Click setup62Click = new Setup62Click(index62);


            builder.setTitle(R.string.setup62);


            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index62, setup62Click);
            builder.setPositiveButton(R.string.yes, setup62Click);


        } else if (index == 68) {
            // Exactly "ON" preselects row 1. The constructor and row taps both turn row 1 into the
            // value 2, so Yes sends "680" for OFF and "682" for ON.
            int index68;
            if (code.setup68.equals("ON"))
                index68 = 1;
            else
                index68 = 0;
            class Setup68Click implements DialogInterface.OnClickListener {
                int num68 = 1;
                public Setup68Click(int index){
                    num68 = index == 0 ? 0 : 2;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1){
                        if(which ==0)
                            num68 = which;
                        else
                            num68=2;
                    }else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "68" + num68), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "68" + num68, setupActivity.this);
                    }

                }
            }
            Setup68Click setup68Click = new Setup68Click(index68);


            builder.setTitle(R.string.setup68);


            builder.setSingleChoiceItems(new String[]{code.RtoString(this, R.string.OFF), code.RtoString(this, R.string.ON)}, index68, setup68Click);
            builder.setPositiveButton(R.string.yes, setup68Click);


        } else if (index == 69) {
            LayoutInflater inflater69 = getLayoutInflater();
            inflater69.inflate(R.layout.setup69, null);
            // 76 rows. Rows 0-73 are zones 20-93, named from setup69[i] and shown in parentheses
            // when setup21[i + 10] is true. Rows 74 and 75 are zones 98 and 99, named from
            // setup69[74] and setup69[75].
            String[] indexsub69 = new String[76];
            for (int i = 0; i <= 73; i++) {
                if (code.setup21[i + 10])
                    indexsub69[i] = "(" + String.valueOf(i + 20) + ")" + ":" + code.setup69[i];
                else
                    indexsub69[i] = String.valueOf(i + 20) + ":" + code.setup69[i];
            }

            indexsub69[74] = "98:" + code.setup69[74];
            indexsub69[75] = "99:" + code.setup69[75];

            builder.setTitle(R.string.setup69);

            builder.setSingleChoiceItems(indexsub69, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The row index is passed unchanged; sub69 adds 20, or 24 for rows 74-75, to
                    // get the zone.
                    sub69(which).show();
                }
            });


        } else if (index == 73) {
            // Two time fields plus radios 4 and 5. The fields start with setup73[0] and
            // setup73[1]; radio 4 reloads that pair, and radio 5 loads setup73[2] and setup73[3].
            LayoutInflater inflater73 = getLayoutInflater();
            View layout73 = inflater73.inflate(R.layout.setup73, null);
            final EditText editText73_1 = layout73.findViewById(R.id.editText01);
            final EditText editText73_2 = layout73.findViewById(R.id.editText02);
            final RadioButton radio73_4 = layout73.findViewById(R.id.radio73_4);
            final RadioButton radio73_5 = layout73.findViewById(R.id.radio73_5);
            // As in dialog 60, TYPE_NULL keeps the keyboard out, and a tap opens the time picker.
            editText73_1.setInputType(EditorInfo.TYPE_NULL);
            editText73_2.setInputType(EditorInfo.TYPE_NULL);
            editText73_1.setText(code.setup73[0]);
            editText73_2.setText(code.setup73[1]);
            radio73_4.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText73_1.setText(code.setup73[0]);
                    editText73_2.setText(code.setup73[1]);
                }
            });
            radio73_5.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText73_1.setText(code.setup73[2]);
                    editText73_2.setText(code.setup73[3]);
                }
            });
            editText73_1.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(editText73_1).show();
                }
            });
            editText73_2.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(editText73_2).show();
                }
            });
            builder.setView(layout73);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Either field empty shows a toast. Otherwise the command is 4 when radio73_4
                    // is checked (5 in every other case), followed by both times. For example,
                    // radio 5 with 2200 and 0600 gives mpw + "73" + "5" + "2200" + "0600".
                    if (editText73_1.getText().toString().length() == 0 || editText73_2.getText().toString().length() == 0)
                        Toast.makeText(setupActivity.this, "please check your data", Toast.LENGTH_LONG).show();
                    else {
                        int swich73;
                        if (radio73_4.isChecked())
                            swich73 = 4;
                        else
                            swich73 = 5;

                        if (baseActivity.mode) {
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "73" + swich73 + editText73_1.getText().toString() + editText73_2.getText().toString()), setupActivity.this);
                        } else {
                            baseActivity.sendSMS(baseActivity.mpw + "73" + swich73 + editText73_1.getText().toString() + editText73_2.getText().toString(), setupActivity.this);
                        }
                    }
                }
            });

        } else if (index == 74) {
            // 100 rows 0-99, with ":OFF" added to row 0. The cached value is the preselected row,
            // and the row is sent as is, e.g. row 12 sends "7412".
            int index74 = code.setup74;
            class Setup74Click implements DialogInterface.OnClickListener {
                int num74 = 0;

                public Setup74Click(int index){
                    num74 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num74 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "74" + num74), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "74" + num74, setupActivity.this);
                    }

                }
            }
            Setup74Click setup74Click = new Setup74Click(index74);
            String[] indexsub74 = new String[100];
            for (int i = 0; i <= 99; i++) {
                indexsub74[i] = String.valueOf(i);
                if (i == 0)
                    indexsub74[i] = indexsub74[i] + ":OFF";
            }

            builder.setTitle(R.string.setup74);
            builder.setSingleChoiceItems(indexsub74, index74, setup74Click);
            builder.setPositiveButton(R.string.yes, setup74Click);


        } else if (index == 75) {
            // Same layout as dialog 74: rows 0-99, row 0 OFF, row sent as is; for example, row 30
            // sends "7530".
            int index75 = code.setup75;
            class Setup75Click implements DialogInterface.OnClickListener {
                int num75 = 0;

                public Setup75Click(int index){
                    num75 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num75 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "75" + num75), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "75" + num75, setupActivity.this);
                    }

                }
            }
            Setup75Click setup75Click = new Setup75Click(index75);
            String[] indexsub75 = new String[100];
            for (int i = 0; i <= 99; i++) {
                indexsub75[i] = String.valueOf(i);
                if (i == 0)
                    indexsub75[i] = indexsub75[i] + ":OFF";
            }

            builder.setTitle(R.string.setup75);
            builder.setSingleChoiceItems(indexsub75, index75, setup75Click);
            builder.setPositiveButton(R.string.yes, setup75Click);

        } else if (index == 76) {
            // 101 rows for -40 to 60 degrees, where row = value + 40. A cached +16 preselects row
            // 56, and -40 preselects row 0.
            int index76 = code.setup76 + 40;
            class Setup76Click implements DialogInterface.OnClickListener {
                private int index = 0;
                /**
                 * num76 holds degrees, not the row. The constructor and row taps both subtract 40.
                 */
                int num76 = -40;
                public Setup76Click(int index){
                    num76 = index-40;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if(which>-1)
                        num76 = which - 40;
                    else{
                        String temp;
                    // Encodes a sign digit and two magnitude digits: a negative value gives "0"
                    // and is made positive, while zero or positive gives "1". For example, -5
                    // gives "0" + "0" + "5" = "005", 16 gives "116", 0 gives "100" and 60 gives
                    // "160".
                    if(num76<0){
                        temp="0";
                        num76 = -num76;
                    }else{
                        temp="1";
                    }
                    if (baseActivity.mode) {
                        if (num76 < 10) {
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "76" + temp + "0" + num76), setupActivity.this);
                        } else {
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "76" + temp + num76), setupActivity.this);
                        }
                    } else {
                        if (num76 < 10) {
                            baseActivity.sendSMS(baseActivity.mpw + "76" + temp + "0" + num76, setupActivity.this);
                        } else {
                            baseActivity.sendSMS(baseActivity.mpw + "76" + temp + num76, setupActivity.this);
                        }
                    }}

                }
            }
            Setup76Click setup76Click = new Setup76Click(index76);
            String[] indexsub76 = new String[101];
            for (int i = 0; i <= 100; i++) {
                indexsub76[i] = String.valueOf(i - 40);
            }

            builder.setTitle(R.string.setup76);
            builder.setSingleChoiceItems(indexsub76, index76, setup76Click);
            builder.setPositiveButton(R.string.yes, setup76Click);


        } else if (index == 77) {
            // Same encoding as dialog 76. A cached +4 preselects row 44, and choosing -12 sends
            // mpw + "77" + "012".
            int index77 = code.setup77 + 40;
            class Setup77Click implements DialogInterface.OnClickListener {
                private int index = 0;
                int num77 = -40;
                public Setup77Click(int index){
                    num77 = index-40;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if(which>-1)
                        num77 = which - 40;
                    else{
                        String temp;
                        if(num77<0){
                            temp="0";
                            num77 = -num77;
                        }else{
                            temp="1";
                        }
                        if (baseActivity.mode) {
                            if (num77 < 10) {
                                socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "77" + temp + "0" + num77), setupActivity.this);
                            } else {
                                socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "77" + temp + num77), setupActivity.this);
                            }
                        } else {
                            if (num77 < 10) {
                                baseActivity.sendSMS(baseActivity.mpw + "77" + temp + "0" + num77, setupActivity.this);
                            } else {
                                baseActivity.sendSMS(baseActivity.mpw + "77" + temp + num77, setupActivity.this);
                            }
                        }}

                }
            }

            Setup77Click setup77Click = new Setup77Click(index77);
            String[] indexsub77 = new String[101];
            for (int i = 0; i <= 100; i++) {
                indexsub77[i] = String.valueOf(i - 40);
            }

            builder.setTitle(R.string.setup77);
            builder.setSingleChoiceItems(indexsub77, index77, setup77Click);
            builder.setPositiveButton(R.string.yes, setup77Click);

        } else if (index == 78) {
            // Same encoding as dialog 76. A cached +16 preselects row 56, and choosing 25 sends
            // mpw + "78" + "125".
            int index78 = code.setup78 + 40;
            class Setup78Click implements DialogInterface.OnClickListener {
                private int index = 0;
                int num78 = -40;
                public Setup78Click(int index){
                    num78 = index-40;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if(which>-1)
                        num78 = which - 40;
                    else{
                        String temp;
                        if(num78<0){
                            temp="0";
                            num78 = -num78;
                        }else{
                            temp="1";
                        }
                        if (baseActivity.mode) {
                            if (num78 < 10) {
                                socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "78" + temp + "0" + num78), setupActivity.this);
                            } else {
                                socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "78" + temp + num78), setupActivity.this);
                            }
                        } else {
                            if (num78 < 10) {
                                baseActivity.sendSMS(baseActivity.mpw + "78" + temp + "0" + num78, setupActivity.this);
                            } else {
                                baseActivity.sendSMS(baseActivity.mpw + "78" + temp + num78, setupActivity.this);
                            }
                        }}

                }
            }
            Setup78Click setup78Click = new Setup78Click(index78);
            String[] indexsub78 = new String[101];
            for (int i = 0; i <= 100; i++) {
                indexsub78[i] = String.valueOf(i - 40);
            }

            builder.setTitle(R.string.setup78);
            builder.setSingleChoiceItems(indexsub78, index78, setup78Click);
            builder.setPositiveButton(R.string.yes, setup78Click);
        } else if (index == 79) {
            // Same encoding as dialog 76. A cached +4 preselects row 44, and choosing -40 sends
            // mpw + "79" + "040".
            int index79 = code.setup79 + 40;
            class Setup79Click implements DialogInterface.OnClickListener {
                int num79 = -40;
                public Setup79Click(int index){
                    num79 = index-40;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if(which>-1)
                        num79 = which - 40;
                    else{
                        String temp;
                        if(num79<0){
                            temp="0";
                            num79 = -num79;
                        }else{
                            temp="1";
                        }
                        if (baseActivity.mode) {
                            if (num79 < 10) {
                                socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "79" + temp + "0" + num79), setupActivity.this);
                            } else {
                                socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "79" + temp + num79), setupActivity.this);
                            }
                        } else {
                            if (num79 < 10) {
                                baseActivity.sendSMS(baseActivity.mpw + "79" + temp + "0" + num79, setupActivity.this);
                            } else {
                                baseActivity.sendSMS(baseActivity.mpw + "79" + temp + num79, setupActivity.this);
                            }
                        }}

                }
            }
            Setup79Click setup79Click = new Setup79Click(index79);
            String[] indexsub79 = new String[101];
            for (int i = 0; i <= 100; i++) {
                indexsub79[i] = String.valueOf(i - 40);
            }


            builder.setTitle(R.string.setup79);
            builder.setSingleChoiceItems(indexsub79, index79, setup79Click);
            builder.setPositiveButton(R.string.yes, setup79Click);

        } else if (index == 80) {
            // 25 rows 0-24, with ":OFF" added to row 0. The row is sent as is, so row 8 sends
            // "808".
            int index80 = code.setup80;
            class Setup80Click implements DialogInterface.OnClickListener {
                int num80 = 0;
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num80=which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "80" + num80), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "80" + num80, setupActivity.this);
                    }

                }

                public Setup80Click(int index){
                    num80 = index;
                }

            }
            Setup80Click setup80Click = new Setup80Click(index80);
            String[] indexsub80 = new String[25];
            for (int i = 0; i <= 24; i++) {
                indexsub80[i] = String.valueOf(i);
                if (i == 0) {
                    indexsub80[i] += ":OFF";
                }
            }
            builder.setTitle(R.string.setup80);
            builder.setSingleChoiceItems(indexsub80, index80, setup80Click);
            builder.setPositiveButton(R.string.yes, setup80Click);

        } else if (index == 81) {
            // 41 rows 0-40, with the cached value preselected. For example, 12 preselects row 12,
            // and Yes then sends "8112".
            int index81 = code.setup81;
            class Setup81Click implements DialogInterface.OnClickListener {
                private int index = 0;
                int num81 = 1;

                public Setup81Click(int index) {
                    this.index = index;
                    num81 = index;
                }
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which>-1)
                        num81=which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "81" + num81), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "81" + num81, setupActivity.this);
                    }

                }
            }
            Setup81Click setup81Click = new Setup81Click(index81);
            String[] indexsub81 = new String[41];
            for (int i = 0; i <= 40; i++) {
                indexsub81[i] = String.valueOf(i);
            }

            builder.setTitle(R.string.setup81);
            builder.setSingleChoiceItems(indexsub81, index81, setup81Click);
            builder.setPositiveButton(R.string.yes, setup81Click);


        } else if (index == 82) {
            // Same range as dialog 81; for example, row 4 sends "824".
            int index82 = code.setup82;
            class Setup82Click implements DialogInterface.OnClickListener {
                int num82 = 1;

                public Setup82Click(int index) {
                    num82 = index;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which > -1)
                        num82 = which;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "82" + num82), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "82" + num82, setupActivity.this);
                    }

                }
            }
            Setup82Click setup82Click = new Setup82Click(index82);

            String[] indexsub82 = new String[41];
            for (int i = 0; i <= 40; i++) {
                indexsub82[i] = String.valueOf(i);
            }

            builder.setTitle(R.string.setup82);

            builder.setSingleChoiceItems(indexsub82, index82, setup82Click);
            builder.setPositiveButton(R.string.yes, setup82Click);


        } else if (index == 87) {
            // 14 rows: rows 0-9 are zones 10-19, and rows 10-13 are zones 94-97. Row p reads its
            // partition from setup87[p + 9] and its name from setup70[p + 9], with partition 3
            // shown as "1/2". The parenthesis marker comes from setup21 at the row position p.
            String[] indexsub87 = new String[14];
            for (int i = 0; i < 10; i++) {
                if (code.setup21[i])
                    indexsub87[i] = "(" + String.valueOf(i + 10) + ")";
                else
                    indexsub87[i] = "" + (i + 10);
                if (code.setup87[i + 9] == 3)
                    indexsub87[i] = indexsub87[i] + ":" + " Partition:1/2\n" + code.setup70[i + 9];
                else
                    indexsub87[i] = indexsub87[i] + ":" + " Partition:" + code.setup87[i + 9] + "\n" + code.setup70[i + 9];
            }
            for (int i = 0; i < 4; i++) {
                if (code.setup21[i + 10])
                    indexsub87[i + 10] = "(" + String.valueOf(i + 94) + ")";
                else
                    indexsub87[i + 10] = "" + (i + 94);
                if (code.setup87[i + 19] == 3)
                    indexsub87[i + 10] = indexsub87[i + 10] + ":" + " Partition:1/2\n" + code.setup70[i + 19];
                else
                    indexsub87[i + 10] = indexsub87[i + 10] + ":" + " Partition:" + code.setup87[i + 19] + "\n" + code.setup70[i + 19];
            }

            builder.setTitle(R.string.setup87);
            builder.setSingleChoiceItems(indexsub87, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // sub87 receives the row position and works out the zone itself.
                    sub87(which).show();
                }
            });


        } else if (index == 88) {
            // 74 rows. Rows 0-69 are zones 20-89, named from setup69[i] and shown in parentheses
            // when setup21[i + 10] is true. Rows 70-71 are zones 92-93, and rows 72-73 are zones
            // 98-99; all four read setup69[i + 2], so setup69[70] and setup69[71] are not shown.
            String[] indexsub88 = new String[74];
            for (int i = 0; i <= 73; i++) {
                if (i < 70) {
                    indexsub88[i] = String.valueOf((i + 20));
                    if (code.setup21[i + 10])
                        indexsub88[i] = "(" + indexsub88[i] + ")";
                    indexsub88[i] = indexsub88[i] + ":" + code.setup69[i];
                } else if (i < 72) {
                    indexsub88[i] = String.valueOf((i + 22)) + ":" + code.setup69[i + 2];
                } else {
                    indexsub88[i] = String.valueOf((i + 26)) + ":" + code.setup69[i + 2];
                }

            }
            builder.setTitle(R.string.setup88);
            builder.setSingleChoiceItems(indexsub88, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Maps the row to its zone and that zone's five-value array
                    // code.setup88_<zone>. For rows 0-69 the zone is row + 20; the last four
                    // cases, 90-93, map to zones 92, 93, 98 and 99.
                    switch (which + 20) {
                        case 20:
                            sub88(20, code.setup88_20).show();
                            break;
                        case 21:
                            sub88(21, code.setup88_21).show();
                            break;
                        case 22:
                            sub88(22, code.setup88_22).show();
                            break;
                        case 23:
                            sub88(23, code.setup88_23).show();
                            break;
                        case 24:
                            sub88(24, code.setup88_24).show();
                            break;
                        case 25:
                            sub88(25, code.setup88_25).show();
                            break;
                        case 26:
                            sub88(26, code.setup88_26).show();
                            break;
                        case 27:
                            sub88(27, code.setup88_27).show();
                            break;
                        case 28:
                            sub88(28, code.setup88_28).show();
                            break;
                        case 29:
                            sub88(29, code.setup88_29).show();
                            break;
                        case 30:
                            sub88(30, code.setup88_30).show();
                            break;
                        case 31:
                            sub88(31, code.setup88_31).show();
                            break;
                        case 32:
                            sub88(32, code.setup88_32).show();
                            break;
                        case 33:
                            sub88(33, code.setup88_33).show();
                            break;
                        case 34:
                            sub88(34, code.setup88_34).show();
                            break;
                        case 35:
                            sub88(35, code.setup88_35).show();
                            break;
                        case 36:
                            sub88(36, code.setup88_36).show();
                            break;
                        case 37:
                            sub88(37, code.setup88_37).show();
                            break;
                        case 38:
                            sub88(38, code.setup88_38).show();
                            break;
                        case 39:
                            sub88(39, code.setup88_39).show();
                            break;
                        case 40:
                            sub88(40, code.setup88_40).show();
                            break;
                        case 41:
                            sub88(41, code.setup88_41).show();
                            break;
                        case 42:
                            sub88(42, code.setup88_42).show();
                            break;
                        case 43:
                            sub88(43, code.setup88_43).show();
                            break;
                        case 44:
                            sub88(44, code.setup88_44).show();
                            break;
                        case 45:
                            sub88(45, code.setup88_45).show();
                            break;
                        case 46:
                            sub88(46, code.setup88_46).show();
                            break;
                        case 47:
                            sub88(47, code.setup88_47).show();
                            break;
                        case 48:
                            sub88(48, code.setup88_48).show();
                            break;
                        case 49:
                            sub88(49, code.setup88_49).show();
                            break;
                        case 50:
                            sub88(50, code.setup88_50).show();
                            break;
                        case 51:
                            sub88(51, code.setup88_51).show();
                            break;
                        case 52:
                            sub88(52, code.setup88_52).show();
                            break;
                        case 53:
                            sub88(53, code.setup88_53).show();
                            break;
                        case 54:
                            sub88(54, code.setup88_54).show();
                            break;
                        case 55:
                            sub88(55, code.setup88_55).show();
                            break;
                        case 56:
                            sub88(56, code.setup88_56).show();
                            break;
                        case 57:
                            sub88(57, code.setup88_57).show();
                            break;
                        case 58:
                            sub88(58, code.setup88_58).show();
                            break;
                        case 59:
                            sub88(59, code.setup88_59).show();
                            break;
                        case 60:
                            sub88(60, code.setup88_60).show();
                            break;
                        case 61:
                            sub88(61, code.setup88_61).show();
                            break;
                        case 62:
                            sub88(62, code.setup88_62).show();
                            break;
                        case 63:
                            sub88(63, code.setup88_63).show();
                            break;
                        case 64:
                            sub88(64, code.setup88_64).show();
                            break;
                        case 65:
                            sub88(65, code.setup88_65).show();
                            break;
                        case 66:
                            sub88(66, code.setup88_66).show();
                            break;
                        case 67:
                            sub88(67, code.setup88_67).show();
                            break;
                        case 68:
                            sub88(68, code.setup88_68).show();
                            break;
                        case 69:
                            sub88(69, code.setup88_69).show();
                            break;
                        case 70:
                            sub88(70, code.setup88_70).show();
                            break;
                        case 71:
                            sub88(71, code.setup88_71).show();
                            break;
                        case 72:
                            sub88(72, code.setup88_72).show();
                            break;
                        case 73:
                            sub88(73, code.setup88_73).show();
                            break;
                        case 74:
                            sub88(74, code.setup88_74).show();
                            break;
                        case 75:
                            sub88(75, code.setup88_75).show();
                            break;
                        case 76:
                            sub88(76, code.setup88_76).show();
                            break;
                        case 77:
                            sub88(77, code.setup88_77).show();
                            break;
                        case 78:
                            sub88(78, code.setup88_78).show();
                            break;
                        case 79:
                            sub88(79, code.setup88_79).show();
                            break;
                        case 80:
                            sub88(80, code.setup88_80).show();
                            break;
                        case 81:
                            sub88(81, code.setup88_81).show();
                            break;
                        case 82:
                            sub88(82, code.setup88_82).show();
                            break;
                        case 83:
                            sub88(83, code.setup88_83).show();
                            break;
                        case 84:
                            sub88(84, code.setup88_84).show();
                            break;
                        case 85:
                            sub88(85, code.setup88_85).show();
                            break;
                        case 86:
                            sub88(86, code.setup88_86).show();
                            break;
                        case 87:
                            sub88(87, code.setup88_87).show();
                            break;
                        case 88:
                            sub88(88, code.setup88_88).show();
                            break;
                        case 89:
                            sub88(89, code.setup88_89).show();
                            break;
                        case 90:
                            sub88(92, code.setup88_92).show();
                            break;
                        case 91:
                            sub88(93, code.setup88_93).show();
                            break;
                        case 92:
                            sub88(98, code.setup88_98).show();
                            break;
                        case 93:
                            sub88(99, code.setup88_99).show();
                            break;
                    }
                }
            });


        } else if (index == 89) {
            // A cached partition count of 1 or 2 becomes row 0 or 1. num89 stores the value itself
            // (row + 1), so Yes sends "891" or "892".
            int index89 = (code.setup89 - 1);
            class Setup89Click implements DialogInterface.OnClickListener {
                int num89 = 1;

                public Setup89Click(int index) {
                    num89 = index + 1;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which > -1)
                        num89 = which + 1;
                    else if (baseActivity.mode) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "89" + num89), setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "89" + num89, setupActivity.this);
                    }

                }
            }
            Setup89Click setup89Click = new Setup89Click(index89);


            builder.setTitle(R.string.setup89);
            // The labels are literal English text rather than string resources.
            builder.setSingleChoiceItems(new String[]{"1 partition", "2 partition"}, index89, setup89Click);
            builder.setPositiveButton(R.string.yes, setup89Click);


        }

        // Settings 20, 40, 56, 69, 87 and 88, whose dialogs are lists or grids of sub-editors, and
        // setting 42, which sends from its own buttons, get an Exit button. Every other setting
        // gets No. Both listeners are empty, so either button only dismisses the dialog.
        switch (index) {
            case 20:
            case 40:
            case 42:
            case 56:
            case 69:
            case 87:
            case 88:
                builder.setNegativeButton(code.RtoString(this, R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;
            default:
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;
        }
        return builder.create();
    }

    /**
     * Returns a 24-hour TimePickerDialog that starts at 00:00 and writes the chosen time into
     * editText as four digits, HHMM. The text changes only when the picker reports a set time.
     */
    private TimePickerDialog timePickerDialog(final EditText editText) {
        return new TimePickerDialog(setupActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Midnight is written as "2400", never as "0000".
                if (hourOfDay == 0 && minute == 0) {
                    editText.setText("2400");
                } else {
                    // Pads the hour and the minute to two digits each: 7:05 gives "0705", 13:05
                    // gives "1305", 7:30 gives "0730" and 13:30 gives "1330".
                    if (hourOfDay < 10 && minute < 10) {
                        editText.setText("0" + hourOfDay + "0" + minute);
                    } else if (hourOfDay > 9 && minute < 10) {
                        editText.setText("" + hourOfDay + "0" + minute);
                    } else if (hourOfDay < 10 && minute > 9) {
                        editText.setText("0" + hourOfDay + minute);
                    } else {
                        editText.setText(hourOfDay + "" + minute);
                    }
                }
            }
        }, 0, 0, true);
    }

    /**
     * Editor for user slot i (0-9) from dialog 20. It shows a password field prefilled from
     * setup20[i]. For slots 1-9 it also shows a name from setup70[i - 1] and checks a partition
     * radio from setup87[i - 1] (1, 2 or 3).
     */
    private AlertDialog sub20(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.setup20, null);
        TextView text1 = view.findViewById(R.id.textView1);
        TextView text2 = view.findViewById(R.id.textView2);
        final EditText edit20pw = view.findViewById(R.id.editText20_1);
        final EditText edit20name = view.findViewById(R.id.editText20_2);
        text1.setText(code.RtoString(this, R.string.setup20Password) + " " + i);
        text2.setText(code.RtoString(this, R.string.setup20Name) + " " + i);
        edit20pw.setText(code.setup20[i]);
        if (i > 0) {
            edit20name.setText(code.setup70[i - 1]);
        }
        RadioButton radioButton1 = view.findViewById(R.id.radio20_1);
        RadioButton radioButton2 = view.findViewById(R.id.radio20_2);
        RadioButton radioButton3 = view.findViewById(R.id.radio20_3);


        // Slot 0 has no partition or name data, so its radios keep whatever state the layout gives
        // them.
        if (i > 0) {
            switch (code.setup87[i - 1]) {
                case 1:
                    radioButton1.setChecked(true);
                    break;
                case 2:
                    radioButton2.setChecked(true);
                    break;
                case 3:
                    radioButton3.setChecked(true);
                    break;
            }
        }

        // The final copies let the anonymous Yes listener below capture the three radios.
        final RadioButton final_radioButton1 = radioButton1;
        final RadioButton final_radioButton2 = radioButton2;
        final RadioButton final_radioButton3 = radioButton3;
        builder.setView(view);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int partion = 1;
                // A password of 1-3 characters is rejected with a toast. An empty password, or one
                // of four or more characters, goes on to be sent.
                if (edit20pw.getText().toString().length() == 1 || edit20pw.getText().toString().length() == 2 || edit20pw.getText().toString().length() == 3) {
                    Toast.makeText(setupActivity.this, "password has 4 words", Toast.LENGTH_LONG).show();
                } else {

                    if (baseActivity.mode) {

                        // Slot 0 sends a single command: mpw + "200" + password.
                        if (i == 0) {

                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "200" + edit20pw.getText().toString()), setupActivity.this);
                        } else {
                            // Slots 1-9 read the checked partition radio, defaulting to 1 if none
                            // is checked. They then send three commands in order: the password
                            // with upw + "20" + slot, the name with "700" + slot, and the
                            // partition with "870" + slot. For example, slot 3 with password 1234
                            // and partition 2 gives upw + "2031234" and mpw + "87032".
                            if (final_radioButton1.isChecked())
                                partion = 1;
                            else if (final_radioButton2.isChecked())
                                partion = 2;
                            else if (final_radioButton3.isChecked())
                                partion = 3;
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.upw + "20" + i + edit20pw.getText().toString()), setupActivity.this);

                            // The name goes through code.convert separately from the
                            // getASCII-encoded prefix, as in dialog 00.
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "700" + i) + code.convert(edit20name.getText().toString()), setupActivity.this);
                            socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "870" + i + partion), setupActivity.this);
                        }
                    } else {

                        if (i == 0) {
                            baseActivity.sendSMS(baseActivity.mpw + "200" + edit20pw.getText().toString(), setupActivity.this);
                        } else {
                            if (final_radioButton1.isChecked())
                                partion = 1;
                            else if (final_radioButton2.isChecked())
                                partion = 2;
                            else if (final_radioButton3.isChecked())
                                partion = 3;
                            baseActivity.sendSMS(baseActivity.upw + "20" + i + edit20pw.getText().toString(), setupActivity.this);

                            // On the SMS path the name is appended to the text as typed.
                            baseActivity.sendSMS(baseActivity.mpw + "700" + i + edit20name.getText().toString(), setupActivity.this);
                            baseActivity.sendSMS(baseActivity.mpw + "870" + i + partion, setupActivity.this);
                        }
                    }
                }
                // This toast appears after every Yes, whether the password was rejected or the
                // commands were sent.
                Toast.makeText(setupActivity.this, "please check or reset your data.", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

    /**
     * Editor for entry i (1-13) of dialog 40. Entries 1-9 edit setup40[i - 1], and entries 10-13
     * edit setup86[i - 10].
     */
    private AlertDialog sub40(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.setup40, null);
        final int index = i;
        final TextView text = view.findViewById(R.id.textView40_1);
        text.setText(code.RtoString(this, R.string.setup40) + " " + index);
        final EditText edit_40 = view.findViewById(R.id.editText40_1);
        if (i > 9)
            edit_40.setText(code.setup86[i - 10]);
        else edit_40.setText(code.setup40[i - 1]);
        builder.setView(view);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Entries 1-9 send "40" + entry + text; for example, entry 3 sends mpw + "403" +
                // text. Entries 10-13 send "86" + (entry - 9), so entry 10 is "861" and entry 13
                // is "864". On the socket path the text is inside the getASCII call rather than
                // passed through code.convert.
                if (baseActivity.mode) {
                    if (index < 10)
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "40" + index + edit_40.getText().toString()), setupActivity.this);
                    else
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "86" + (index - 9) + edit_40.getText().toString()), setupActivity.this);

                } else {
                    if (index < 10)
                        baseActivity.sendSMS(baseActivity.mpw + "40" + index + edit_40.getText().toString(), setupActivity.this);
                    else
                        baseActivity.sendSMS(baseActivity.mpw + "86" + (index - 9) + edit_40.getText().toString(), setupActivity.this);
                }

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

    /**
     * Name editor for row i of dialog 69. Rows 0-73 are zones i + 20, and rows 74-75 are zones i +
     * 24, i.e. 98 and 99. The field is prefilled from setup69[i].
     */
    private AlertDialog sub69(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.setup69, null);
        final int index = i;
        final TextView text = view.findViewById(R.id.textView69_1);
        final EditText edit = view.findViewById(R.id.editText69);
        if (i == 74 || i == 75)
            text.setText(code.RtoString(this, R.string.setup69) + " " + (i + 24));
        else
            text.setText(code.RtoString(this, R.string.setup69) + " " + (i + 20));
        edit.setText(code.setup69[i]);
        builder.setView(view);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the socket path, "69" + zone is encoded with getASCII and the name is
                // appended through code.convert; the SMS path appends the name as typed. For
                // example, row 74 sends "6998" followed by the name.
                if (baseActivity.mode) {
                    if (index <= 73)
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "69" + (index + 20)) + code.convert(edit.getText().toString()), setupActivity.this);
                    else
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "69" + (index + 24)) + code.convert(edit.getText().toString()), setupActivity.this);
                } else {
                    if (index <= 73)
                        baseActivity.sendSMS(baseActivity.mpw + "69" + (index + 20) + edit.getText().toString(), setupActivity.this);
                    else
                        baseActivity.sendSMS(baseActivity.mpw + "69" + (index + 24) + edit.getText().toString(), setupActivity.this);
                }

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }


    /**
     * Editor for row i of dialog 87. Rows 0-9 are zones i + 10, and rows 10-13 are zones i + 84,
     * i.e. 94-97. The name comes from setup70[i + 9] and the partition from setup87[i + 9]: 1 and
     * 2 check their own radios, and any other value checks radio 3.
     */
    private AlertDialog sub87(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.setup87, null);

        TextView text = view.findViewById(R.id.textView87_1);
        if (i < 10)
            text.setText(code.RtoString(this, R.string.setup20Name) + " " + (i + 10));
        else
            text.setText(code.RtoString(this, R.string.setup20Name) + " " + (i + 84));

        final EditText edit = view.findViewById(R.id.editText87_1);
        final RadioButton radio1 = view.findViewById(R.id.radio87_1);
        final RadioButton radio2 = view.findViewById(R.id.radio87_2);
        final RadioButton radio3 = view.findViewById(R.id.radio87_3);
        edit.setText(code.setup70[i + 9]);

        if (code.setup87[i + 9] == 1)
            radio1.setChecked(true);
        else if (code.setup87[i + 9] == 2)
            radio2.setChecked(true);
        else
            radio3.setChecked(true);


        builder.setView(view);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If neither radio 1 nor radio 2 is checked, the partition is "3".
                String partion87;
                if (radio1.isChecked())
                    partion87 = "1";
                else if (radio2.isChecked())
                    partion87 = "2";
                else
                    partion87 = "3";

                // Sends two commands in order: "70" + zone with the name, then "87" + zone +
                // partition. For example, row 11 (zone 95) with partition 1 sends "7095" + name
                // and then "87951".
                if (baseActivity.mode) {
                    if (i < 10) {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "70" + (i + 10)) + code.convert(edit.getText().toString()), setupActivity.this);
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "87" + (i + 10) + partion87), setupActivity.this);
                    } else {
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "70" + (i + 84)) + code.convert(edit.getText().toString()), setupActivity.this);
                        socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "87" + (i + 84) + partion87), setupActivity.this);
                    }
                } else {
                    if (i < 10) {
                        baseActivity.sendSMS(baseActivity.mpw + "70" + (i + 10) + edit.getText().toString(), setupActivity.this);
                        baseActivity.sendSMS(baseActivity.mpw + "87" + (i + 10) + partion87, setupActivity.this);
                    } else {
                        baseActivity.sendSMS(baseActivity.mpw + "70" + (i + 84) + edit.getText().toString(), setupActivity.this);
                        baseActivity.sendSMS(baseActivity.mpw + "87" + (i + 84) + partion87, setupActivity.this);
                    }
                }

            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    /**
     * Editor for zone i with five on/off options. array holds the zone's five cached values and is
     * only read here: element k equal to 0 checks option k + 1's "_0" radio, and any other value
     * checks its "_1" radio.
     */
    private AlertDialog sub88(int i, int[] array) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.setup88, null);

        TextView text = view.findViewById(R.id.textView88_1);
        // The title text shows the zone number i itself, already mapped from the row by the
        // caller.
        text.setText(code.RtoString(this, R.string.setup88) + " " + i);
        final RadioButton radio88_1_0 = view.findViewById(R.id.radio88_1_0);
        final RadioButton radio88_2_0 = view.findViewById(R.id.radio88_2_0);
        final RadioButton radio88_3_0 = view.findViewById(R.id.radio88_3_0);
        final RadioButton radio88_4_0 = view.findViewById(R.id.radio88_4_0);
        final RadioButton radio88_5_0 = view.findViewById(R.id.radio88_5_0);
        final RadioButton radio88_1_1 = view.findViewById(R.id.radio88_1_1);
        final RadioButton radio88_2_1 = view.findViewById(R.id.radio88_2_1);
        final RadioButton radio88_3_1 = view.findViewById(R.id.radio88_3_1);
        final RadioButton radio88_4_1 = view.findViewById(R.id.radio88_4_1);
        final RadioButton radio88_5_1 = view.findViewById(R.id.radio88_5_1);

        if (array[0] == 0)
            radio88_1_0.setChecked(true);
        else
            radio88_1_1.setChecked(true);
        if (array[1] == 0)
            radio88_2_0.setChecked(true);
        else
            radio88_2_1.setChecked(true);
        if (array[2] == 0)
            radio88_3_0.setChecked(true);
        else
            radio88_3_1.setChecked(true);
        if (array[3] == 0)
            radio88_4_0.setChecked(true);
        else
            radio88_4_1.setChecked(true);
        if (array[4] == 0)
            radio88_5_0.setChecked(true);
        else
            radio88_5_1.setChecked(true);

        builder.setView(view);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each option becomes 0 if its "_0" radio is checked and 1 otherwise.
                int temp1;
                if (radio88_1_0.isChecked())
                    temp1 = 0;
                else
                    temp1 = 1;

                int temp2;
                if (radio88_2_0.isChecked())
                    temp2 = 0;
                else
                    temp2 = 1;

                int temp3;
                if (radio88_3_0.isChecked())
                    temp3 = 0;
                else
                    temp3 = 1;

                int temp4;
                if (radio88_4_0.isChecked())
                    temp4 = 0;
                else
                    temp4 = 1;

                int temp5;
                if (radio88_5_0.isChecked())
                    temp5 = 0;
                else
                    temp5 = 1;

                // Sends five separate commands, one per option, as "88" + zone + option number 1-5
                // + bit. For example, zone 25 with option 3 on gives mpw + "882531".
                if (baseActivity.mode) {

                    socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "88" + i + "1" + temp1), setupActivity.this);
                    socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "88" + i + "2" + temp2), setupActivity.this);
                    socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "88" + i + "3" + temp3), setupActivity.this);
                    socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "88" + i + "4" + temp4), setupActivity.this);
                    socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "88" + i + "5" + temp5), setupActivity.this);
                } else {
                    baseActivity.sendSMS(baseActivity.mpw + "88" + i + "1" + temp1, setupActivity.this);
                    baseActivity.sendSMS(baseActivity.mpw + "88" + i + "2" + temp2, setupActivity.this);
                    baseActivity.sendSMS(baseActivity.mpw + "88" + i + "3" + temp3, setupActivity.this);
                    baseActivity.sendSMS(baseActivity.mpw + "88" + i + "4" + temp4, setupActivity.this);
                    baseActivity.sendSMS(baseActivity.mpw + "88" + i + "5" + temp5, setupActivity.this);
                }

            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }

    /**
     * Editor for the message entry whose two-digit number comes from dialog 56. It is titled with
     * the entry button's text and limited to 16 characters. Integer.valueOf(number) - 1 indexes
     * code.setup56, so "01" reads setup56[0]; the number string, leading zero kept, is what goes
     * into the command.
     */
    private AlertDialog setSMSdialog(final String number, final String post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout56sub = getLayoutInflater().inflate(R.layout.edittext, null);
        final EditText edit = layout56sub.findViewById(R.id.editTextSample);
        InputFilter[] FilterArray00 = new InputFilter[1];
        FilterArray00[0] = new InputFilter.LengthFilter(16);
        edit.setFilters(FilterArray00);
        edit.setText(code.setup56[Integer.valueOf(number) - 1]);
        builder.setTitle(post);
        builder.setView(layout56sub);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // On the socket path the command is getASCII(mpw + "56" + number) plus
                // code.convert(text). On the SMS path it is mpw + "56" + number + text, e.g.
                // "5616" + text for entry 16.
                if (baseActivity.mode) {
                    socketService.sendMessage("$SET," + code.getASCII(baseActivity.mpw + "56" + number) + code.convert(edit.getText().toString()), setupActivity.this);
                } else {
                    baseActivity.sendSMS(baseActivity.mpw + "56" + number + edit.getText().toString(), setupActivity.this);
                }

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }
}
