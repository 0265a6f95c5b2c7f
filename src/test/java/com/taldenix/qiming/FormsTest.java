/*
 * Drives MainActivity's two input forms, clicking commit after each change to check the order of
 * their checks and what a valid commit starts. It also rebuilds the activity to check that the
 * entered values come back on the next launch, and reads the window's system UI flags after the
 * date dialog closes. Each click runs the main looper, so toasts and dialogs exist before they are
 * read.
 */
package com.taldenix.qiming;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.service.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 7 and 18: the two input forms of the main screen and the date dialog. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * The two system UI flags the date dialog must restore when it closes. The check masks the
     * flags with this value, so other bits don't matter.
     */
    private static final int FULLSCREEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // The first launch starts the guide, so the started-activity queue is emptied here. Later
        // getNextStartedActivity checks then see only what the forms start.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the guide
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Runs the main looper's pending tasks, so toasts, dialogs and posted work caused by the
        // click are in place before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each form check shows its own message, so the expected string shows which check stopped the
     * commit.
     */
    private void assertToast(int commit, int message) {
        click(commit);
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the date dialog and confirms its opening choice, or cancels it; the shown birth time. */
    private String pickDate(int picker, boolean confirm) {
        click(picker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clears the system UI flags before the dialog closes, so any fullscreen flags read
        // afterwards must have been set by the closing itself.
        main.getWindow().getDecorView().setSystemUiVisibility(0);
        if (confirm) {
            // The confirm button is taken as the last child of the dialog's content root, so this
            // relies on the dialog's layout order.
            ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            root.getChildAt(root.getChildCount() - 1).performClick();
        } else {
            dialog.cancel();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return ((Button) main.findViewById(picker)).getText().toString();
    }

    @Test
    public void namingFormChecksSavesAndRestores() {
        Application app = RuntimeEnvironment.getApplication();
        EditText surname = main.findViewById(R.id.qm_main_edit_surname);
        // The checks run in order: empty surname, then non-Chinese text, then a missing date.
        // Fixing each one reveals the next message.
        assertToast(R.id.qm_main_btn_commit, R.string.surname_not_null);
        surname.setText("Li");
        assertToast(R.id.qm_main_btn_commit, R.string.input_chinese_tips);
        surname.setText("李");
        assertToast(R.id.qm_main_btn_commit, R.string.input_date_tips);
        // While any check fails, commit starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        String time = pickDate(R.id.qm_main_btn_picker, true);
        ((RadioButton) main.findViewById(R.id.qm_main_rb_female)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.qm_main_radio_single)).setChecked(true);
        // Cleared, so the next started service is the one this commit starts.
        shadowOf(app).clearStartedServices();
        click(R.id.qm_main_btn_commit);
        assertEquals(AlarmService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent qiming = shadowOf(main).getNextStartedActivity();
        assertEquals(QimingActivity.class.getName(), qiming.getComponent().getClassName());
        InputDataModel input = (InputDataModel) qiming.getSerializableExtra(InputDataModel.KEY);
        assertEquals("李", input.getSurName());
        assertEquals("female", input.getGender());
        assertEquals("single", input.getType());
        // The birthday has 12 characters, the same length as the "202003150830" that
        // NamingScreenTest's inputs use.
        assertEquals(12, input.getBirthday().length());

        // A freshly built MainActivity shows the surname, date, gender and type from the last
        // commit.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("李", ((EditText) main.findViewById(R.id.qm_main_edit_surname)).getText().toString());
        assertEquals(time, ((Button) main.findViewById(R.id.qm_main_btn_picker)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.qm_main_rb_female)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.qm_main_radio_single)).isChecked());
    }

    @Test
    public void analysisFormChecksSavesAndRestores() {
        // The jm tab uses jm_main_edit_family for the surname and jm_main_edit_surname for the
        // given name. Its checks add an empty-name check after the surname check.
        click(R.id.main_tab_jm);
        EditText surname = main.findViewById(R.id.jm_main_edit_family);
        EditText name = main.findViewById(R.id.jm_main_edit_surname);
        assertToast(R.id.jm_main_btn_commit, R.string.surname_not_null);
        surname.setText("王");
        assertToast(R.id.jm_main_btn_commit, R.string.name_not_null);
        name.setText("Xiao");
        assertToast(R.id.jm_main_btn_commit, R.string.input_chinese_tips);
        name.setText("小明");
        assertToast(R.id.jm_main_btn_commit, R.string.input_date_tips);

        String time = pickDate(R.id.jm_main_btn_picker, true);
        click(R.id.jm_main_btn_commit);
        Intent jieming = shadowOf(main).getNextStartedActivity();
        assertEquals(JieMingActivity.class.getName(), jieming.getComponent().getClassName());
        assertEquals("jieming", jieming.getStringExtra("source"));
        InputDataModel input = (InputDataModel) jieming.getSerializableExtra(InputDataModel.KEY);
        assertEquals("王", input.getSurName());
        assertEquals("小明", input.getName());
        // No gender radio was touched, so "male" is the form's starting choice.
        assertEquals("male", input.getGender());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.main_tab_jm);
        assertEquals("王", ((EditText) main.findViewById(R.id.jm_main_edit_family)).getText().toString());
        assertEquals("小明", ((EditText) main.findViewById(R.id.jm_main_edit_surname)).getText().toString());
        assertEquals(time, ((Button) main.findViewById(R.id.jm_main_btn_picker)).getText().toString());
    }

    /**
     * Cancelling keeps the button's text unchanged and still sets both fullscreen flags again.
     */
    @Test
    public void closingTheDateDialogMakesTheScreenFullscreenAgain() {
        String before = ((Button) main.findViewById(R.id.qm_main_btn_picker)).getText().toString();
        assertEquals(before, pickDate(R.id.qm_main_btn_picker, false));
        assertEquals(FULLSCREEN, main.getWindow().getDecorView().getSystemUiVisibility() & FULLSCREEN);
    }
}
