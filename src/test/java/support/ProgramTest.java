package support;

import gui.CopyVolume;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeoutException;

import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.api.FxToolkit;
import org.testfx.framework.junit5.ApplicationTest;

/**
 * Starts the program as its users do, from gui.CopyVolume's main window, on the tests' own
 * database; report files of an earlier test are removed first.
 */
public abstract class ProgramTest extends ApplicationTest {
    protected static final File LPT1 = new File("LPT1");
    protected static final File XLS = new File("copyvolume.xls");

    @Override
    public void start(Stage stage) throws Exception {
        new CopyVolume().start(stage);
    }

    @BeforeEach
    void emptyDatabase() throws IOException {
        TestDb.reset();
        LPT1.delete();
        XLS.delete();
    }

    @AfterEach
    void closeWindows() throws TimeoutException {
        FxToolkit.cleanupStages();
    }

    /** Replaces a field's text by typing, as a user does. */
    protected void fill(String field, String text) {
        clickOn(field).push(KeyCode.CONTROL, KeyCode.A).push(KeyCode.BACK_SPACE).write(text);
    }

    /**
     * Clicks a button whose export ends in a message: with no desktop (headless AWT) MyLib.OpenFile
     * says where the file is. The message is answered and returned.
     */
    protected String clickOnExport(String button) {
        clickOn(button);
        return answerAlert(ButtonType.OK);
    }

    protected String text(String field) {
        return lookup(field).queryTextInputControl().getText();
    }

    protected TableView<?> table(String id) {
        return lookup(id).queryTableView();
    }

    /** The message of the open alert, which is then answered with the given button. */
    protected String answerAlert(ButtonType answer) {
        DialogPane pane = lookup(".dialog-pane").queryAs(DialogPane.class);
        String message = pane.getContentText();
        clickOn(pane.lookupButton(answer));
        return message;
    }

    protected static String printed() throws IOException {
        return Files.readString(LPT1.toPath());
    }
}
