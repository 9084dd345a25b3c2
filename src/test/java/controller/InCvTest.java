/*
 * Drives the "Input Copy Volume" screen as a user would. Each test seeds rows through TestDb,
 * opens the screen from the main window, then types, clicks and presses keys. It checks the form
 * fields, the reading table and the database rows read back through JDBC. The private helpers read
 * the table's receipts, open a reading for editing, pick a search option and fetch the single
 * stored reading.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.testfx.matcher.control.LabeledMatchers.hasText;

import entity.Copyvolume;
import entity.Sewa;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

import support.ProgramTest;
import support.TestDb;

class InCvTest extends ProgramTest {

    /**
     * Returns receipt numbers in the order the table shows them; the cast expects every row to be
     * a Copyvolume.
     */
    private List<String> shownKwitansi() {
        return table("#tblData").getItems().stream().map(o -> ((Copyvolume) o).getKwitansi())
                .collect(Collectors.toList());
    }

    private void doubleClickReading(String kwitansi) {
        // Finds the node inside tblData that shows the given receipt text, so the receipt must be
        // visible in the table.
        doubleClickOn(from(lookup("#tblData")).lookup(kwitansi).queryAs(Node.class));
    }

    private void choose(String option) {
        // Opens the choice box first, because the list cells only exist while its popup is shown.
        clickOn("#cboPilihan").clickOn(lookup(".list-cell").match(hasText(option)).queryAs(Node.class));
    }

    /**
     * JdbcTemplate.queryForMap needs exactly one row, so this helper only suits tests that keep a
     * single reading.
     */
    private Map<String, Object> storedReading() {
        return TestDb.jdbc().queryForMap("select * from copyvolume");
    }

    @Test
    void openingShowsTheTwentyNewestReadings() {
        // Twenty-one readings on the same date with cvbaru 1 to 21, one more than the table's
        // twenty rows.
        for (int i = 1; i <= 21; i++) {
            TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-11-05", "KW" + i, i, 0, 0, "");
        }
        clickOn("Input Copy Volume");
        List<String> shown = shownKwitansi();
        assertEquals(20, shown.size());
        // The last inserted reading is on top and KW2 is at the bottom, so KW1, the first
        // inserted, is the one dropped.
        assertEquals("KW21", shown.get(0));
        assertEquals("KW2", shown.get(19));
    }

    @Test
    void serialLookupFillsTheFormAndInputStoresTheReading() {
        TestDb.customer("C1", "PT Satu", "Lantai 1", "2611", null);
        TestDb.sewa("C1", "IR2520", "SER-A", null);
        TestDb.reading("C1", "PT Satu", "IR2520", "SER-A", "2026-11-05", "KW-1", 800, 200, 0, "");

        clickOn("Input Copy Volume");
        // Enter in the serial field opens the tblCari lookup, and a second Enter picks its first
        // result.
        clickOn("#txtNoserie").write("SER-A").type(KeyCode.ENTER);
        assertTrue(lookup("#tblCari").query().isVisible());
        type(KeyCode.ENTER);
        assertEquals("IR2520", text("#txtTipe"));
        assertEquals("PT Satu", text("#txtCustomer"));
        assertEquals("C1", text("#txtKodecust"));
        // The previous counters are taken from the stored reading KW-1 (800 black, 200 colour).
        assertEquals("800", text("#dCvlama"));
        assertEquals("200", text("#dCvcolorlama"));

        fill("#dCvbaru", "1500");
        type(KeyCode.ENTER);
        // Enter reformats the number with a dot as the thousands separator.
        assertEquals("1.500", text("#dCvbaru"));
        fill("#dCvcolorbaru", "250");
        type(KeyCode.ENTER);
        // For old counters 800 + 200 and new counters 1500 + 250, the screen shows 75, and 75 is
        // what gets stored.
        assertEquals("75", text("#dPersen"));
        // Focus has moved past the percentage to the year and month fields, which receive "26" and
        // "12".
        write("26").write("12");
        fill("#txtKwitansi", "KW-2");
        fill("#txtKet", "baru");
        clickOn("Input");

        assertEquals(2, TestDb.jdbc().queryForObject("select count(*) from copyvolume", Integer.class));
        Map<String, Object> cv = TestDb.jdbc().queryForMap("select * from copyvolume where kwitansi='KW-2'");
        assertEquals("SER-A", cv.get("serie"));
        assertEquals("PT Satu", cv.get("nama"));
        assertEquals(1500.0, cv.get("cvbaru"));
        assertEquals(250.0, cv.get("cvcolor"));
        assertEquals(75.0, cv.get("per"));
        assertEquals("26", cv.get("thn"));
        assertEquals("12", cv.get("bln"));
        assertEquals("baru", cv.get("ket"));
        assertEquals(Map.of("thn", "2612", "bln", "12"),
                TestDb.jdbc().queryForMap("select thn, bln from customer where kodecust='C1'"));
        // After a successful input the form is cleared and the table reloads with the new receipt
        // on top.
        assertEquals("", text("#txtNoserie"));
        assertEquals("0", text("#dCvbaru"));
        assertEquals(List.of("KW-2", "KW-1"), shownKwitansi());
    }

    @Test
    void customerLookupUnderTarikListsOnlyWithdrawnRentals() {
        TestDb.customer("C1", "PT Satu", "Lantai 1", "2611", null);
        TestDb.sewa("C1", "IR2520", "SER-A", null);
        TestDb.sewa("C1", "IR2520", "SER-T", "2026-10-01");

        clickOn("Input Copy Volume");
        // Tarik is switched on before searching, so the lookup lists only the withdrawn rental and
        // leaves active SER-A out.
        clickOn("Tarik");
        clickOn("#txtCustomer").write("Satu").type(KeyCode.ENTER);
        assertEquals(95, lookup("#tblCari").query().getLayoutY());
        List<String> found = table("#tblCari").getItems().stream().map(o -> ((Sewa) o).getSerie())
                .collect(Collectors.toList());
        assertEquals(List.of("SER-T"), found);
    }

    @Test
    void aReadingIsEditedAndDeletedFromTheTable() {
        TestDb.customer("C1", "PT Satu", "Lantai 1", "2611", null);
        TestDb.reading("C1", "PT Satu", "IR2520", "SER-A", "2026-11-05", "KW-1", 700, 0, 25, "");

        clickOn("Input Copy Volume");
        doubleClickReading("KW-1");
        assertEquals("SER-A", text("#txtNoserie"));
        assertEquals("700", text("#dCvbaru"));
        // No Enter follows this edit, so the percentage stays at the stored 25 and is saved
        // unchanged.
        fill("#dCvbaru", "900");
        assertEquals("25", text("#dPersen"));
        clickOn("Ubah");
        assertEquals(900.0, storedReading().get("cvbaru"));
        assertEquals(25.0, storedReading().get("per"));
        // The save button's text returning to "Input" shows that edit mode has ended after Ubah.
        assertEquals("Input", lookup("#btnSimpan").queryButton().getText());

        doubleClickReading("KW-1");
        // Hapus asks for confirmation, and only the OK answer deletes the row.
        clickOn("Hapus");
        answerAlert(ButtonType.OK);
        assertEquals(0, TestDb.jdbc().queryForObject("select count(*) from copyvolume", Integer.class));
    }

    @Test
    void readingsAreSearchedByKeteranganByTglMasukAndByReceipt() {
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-11-05", "KW-100", 100, 0, 0, "servis mesin");
        TestDb.reading("C2", "PT Dua", "IR2520", "S2", "2026-11-20", "KW-200", 200, 0, 0, "normal");
        TestDb.reading("C2", "PT Dua", "IR2520", "S2", "2026-10-20", "KW-300", 300, 0, 0, "servis");

        clickOn("Input Copy Volume");
        choose("Keterangan");
        assertEquals("", text("#txtCari"));
        // The trailing space makes only "servis mesin" match; the reading noted just "servis" is
        // left out.
        clickOn("#txtCari").write("servis ").type(KeyCode.ENTER);
        assertEquals(List.of("KW-100"), shownKwitansi());

        choose("Tgl Masuk");
        // Eight digits are expanded on Enter to dd/MM/yyyy, and then only the reading dated
        // 20/11/2026 is shown.
        fill("#txtCari", "20112026");
        type(KeyCode.ENTER);
        assertEquals("20/11/2026", text("#txtCari"));
        assertEquals(List.of("KW-200"), shownKwitansi());

        // Typing in the receipt field filters the table as the user types: "KW-10" matches KW-100
        // only.
        clickOn("#txtKwitansi").write("KW-10");
        assertEquals(List.of("KW-100"), shownKwitansi());
    }

    @Test
    void aMissingSerialAnUnknownCustomerCodeOrAWrongDateStoresNothing() {
        TestDb.customer("C1", "PT Satu", "Lantai 1", "2611", null);
        TestDb.reading("C1", "PT Satu", "IR2520", "SER-A", "2026-11-05", "KW-1", 700, 0, 0, "");

        clickOn("Input Copy Volume");
        // An empty form is refused with a message, and the row count stays at 1.
        clickOn("Input");
        assertEquals("No.Serie/No.Kwitansi Belum Di Isi", answerAlert(ButtonType.OK));
        assertEquals(1, TestDb.jdbc().queryForObject("select count(*) from copyvolume", Integer.class));

        doubleClickReading("KW-1");
        // An unknown customer code blocks the update, and the stored row keeps C1 and 700.
        fill("#txtKodecust", "XX");
        fill("#dCvbaru", "900");
        clickOn("Ubah");
        assertEquals("Kode Customer Tidak Ada", answerAlert(ButtonType.OK));
        assertEquals("C1", storedReading().get("kodecust"));
        assertEquals(700.0, storedReading().get("cvbaru"));

        doubleClickReading("KW-1");
        // Dashes instead of slashes make the date wrong, so nothing is stored.
        fill("#txtTglmasuk", "05-12-2026");
        fill("#dCvbaru", "900");
        clickOn("Ubah");
        assertEquals("Tgl Masuk/Tgl Kwitansi Salah", answerAlert(ButtonType.OK));
        assertEquals(700.0, storedReading().get("cvbaru"));
    }

    @Test
    void dateShorthandIsExpandedAndAWrongDateIsMarked() {
        clickOn("Input Copy Volume");
        // Two digits are expanded on Enter with the current month and year, and focus moves on to
        // the receipt date.
        fill("#txtTglmasuk", "05");
        type(KeyCode.ENTER);
        assertEquals("05" + new SimpleDateFormat("/MM/yyyy").format(new Date()), text("#txtTglmasuk"));
        assertTrue(lookup("#txtTglkwitansi").query().isFocused());

        // "310226" is expanded to 31/02/2026 but marked as an error, since February has no 31st;
        // the other date field stays unmarked.
        write("310226").type(KeyCode.ENTER);
        assertEquals("31/02/2026", text("#txtTglkwitansi"));
        assertTrue(lookup("#txtTglkwitansi").query().getStyleClass().contains("error"));
        assertFalse(lookup("#txtTglmasuk").query().getStyleClass().contains("error"));

        // F2 clears the note field.
        clickOn("#txtKet").write("catatan").type(KeyCode.F2);
        assertEquals("", text("#txtKet"));
    }
}
