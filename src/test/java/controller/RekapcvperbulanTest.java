/*
 * Checks the main window's buttons and the "Rekap CV Per Bulan" screen. That screen takes a start
 * and end period typed as "MM yyyy", a title and a contract code, lists the contract's machines
 * and writes them with Cetak to copyvolume.xls. The file is read back with Apache POI.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import support.ProgramTest;
import support.TestDb;

class RekapcvperbulanTest extends ProgramTest {

    @Test
    void mainWindowShowsItsFourButtonsAndOpensRekapCvPerBulan() {
        List<String> buttons = lookup(".button").queryAllAs(Button.class).stream()
                .map(Button::getText).collect(Collectors.toList());
        // The main window must show exactly these four buttons in this order.
        assertEquals(List.of("Input Copy Volume", "Cetak Per Bulan", "Cetak Per Periode", "Rekap CV Per Bulan"), buttons);

        clickOn("Rekap CV Per Bulan");
        // The screen's window is reached through its table node, so its title can be checked.
        Stage screen = (Stage) lookup("#tblView").query().getScene().getWindow();
        assertEquals("Rekap CV Per Bulan", screen.getTitle());
    }

    @Test
    void searchListsTheContractsMachinesAndCetakWritesTheirMonths() throws Exception {
        TestDb.customer("C1", "PT Satu", "Lantai 1", "2606", null);
        TestDb.customer("C2", "PT Dua", "Lantai 2", "2606", null);
        // C3 is on contract K-02, so its reading must not appear in the K-01 results.
        TestDb.customer("C3", "PT Lain", "Lantai 3", "2606", null);
        TestDb.kontrak("C1", "K-01", "A", "2025-01-01");
        TestDb.kontrak("C2", "K-01", "B", "2025-01-01");
        TestDb.kontrak("C3", "K-02", "C", "2025-01-01");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-02-05", "K1", 100, 0, 0, "");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-04-05", "K2", 300, 30, 0, "");
        TestDb.reading("C2", "PT Dua", "IR3300", "S2", "2026-04-07", "K3", 500, 0, 0, "");
        TestDb.reading("C3", "PT Lain", "IR3300", "S3", "2026-04-07", "K4", 900, 0, 0, "");

        clickOn("Rekap CV Per Bulan");
        // Each period is seven characters, "MM yyyy", and Enter moves on to the next field.
        fill("#tglAwal", "01 2026");
        type(KeyCode.ENTER);
        fill("#tglAkhir", "06 2026");
        type(KeyCode.ENTER);
        // After the end period the title is typed and then the contract code; Enter on the code
        // runs the search.
        write("Grup K-01").type(KeyCode.ENTER).write("K-01").type(KeyCode.ENTER);

        TableView<?> table = table("#tblView");
        // Only C1's S1 and C2's S2 are listed; C3 on K-02 is left out.
        assertEquals(2, table.getItems().size());
        assertEquals("Lantai 1", table.getVisibleLeafColumn(0).getCellData(0));
        assertEquals("IR2520", table.getVisibleLeafColumn(1).getCellData(0));
        assertEquals("S2", table.getVisibleLeafColumn(2).getCellData(1));

        clickOnExport("Cetak");
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(XLS))) {
            assertEquals("Grup K-01", book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            // Data starts at row 4, under the title in row 0 and the headings ending in row 3.
            HSSFRow row = book.getSheetAt(0).getRow(4);
            assertEquals("Lantai 1", row.getCell(0).getStringCellValue());
            assertEquals(100.0, row.getCell(4).getNumericCellValue());
            assertEquals(300.0, row.getCell(6).getNumericCellValue());
            assertEquals(0.0, row.getCell(5).getNumericCellValue());
            assertEquals(200.0, row.getCell(15).getNumericCellValue());
            assertEquals(30.0, row.getCell(19).getNumericCellValue());
            assertEquals(30.0, row.getCell(28).getNumericCellValue());
            // The second data row holds C2's single April reading of 500 in the same column as
            // C1's 200.
            assertEquals(500.0, book.getSheetAt(0).getRow(5).getCell(15).getNumericCellValue());
        }
    }

    @Test
    void cetakBeforeASearchWritesTheHeadingsAndAnUnwritableFileIsShown() throws Exception {
        clickOn("Rekap CV Per Bulan");
        // Before any search the file still gets written, with headings only, so its last row index
        // is 3.
        assertEquals("File tersimpan di " + XLS.getAbsolutePath(), clickOnExport("Cetak"));
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(XLS))) {
            assertEquals("Lokasi Mesin", book.getSheetAt(0).getRow(3).getCell(0).getStringCellValue());
            assertEquals(3, book.getSheetAt(0).getLastRowNum());
        }

        // Replacing the file with a directory makes the write fail, and the system's error text is
        // shown instead of the path.
        assertTrue(XLS.delete() && XLS.mkdir());
        assertTrue(clickOnExport("Cetak").contains("Is a directory"));
    }

    @Test
    void aPeriodOfOtherThanSevenCharactersIsMarkedAndKeepsTheFocus() {
        clickOn("Rekap CV Per Bulan");
        // "1 2026" has six characters, so the field is marked and keeps the focus.
        fill("#tglAwal", "1 2026");
        type(KeyCode.ENTER);
        Node tglAwal = lookup("#tglAwal").query();
        assertTrue(tglAwal.getStyleClass().contains("error"));
        assertTrue(tglAwal.isFocused());
    }
}
