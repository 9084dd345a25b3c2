/*
 * Tests the "Cetak Per Periode" screen. The period helper opens it and types both dates. Excel
 * writes a per-machine recap to copyvolume.xls, which is read back with Apache POI, and btnTgl
 * prints the period's readings to the LPT1 file in fixed-width pages.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.input.KeyCode;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import support.ProgramTest;
import support.TestDb;

class VRekapCVTest extends ProgramTest {

    /**
     * Enter follows each date so the field accepts the typed text before the next one is filled.
     */
    private void period(String from, String to) {
        clickOn("Cetak Per Periode");
        fill("#dpTgl", from);
        type(KeyCode.ENTER);
        fill("#spTgl", to);
        type(KeyCode.ENTER);
    }

    @Test
    void excelRecapsEachRentedMachineOverThePeriod() throws Exception {
        TestDb.customer("C1", "PT Satu", "Lantai 1", "2612", null);
        // C3 has no rental, so its reading is not recapped; K4 in September lies outside the
        // period.
        TestDb.customer("C3", "PT Tanpa Sewa", "Lantai 3", "2612", null);
        TestDb.sewa("C1", "IR2520", "S1", null);
        TestDb.kontrak("C1", "K-01", "A", "2025-01-15");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-11-05", "K1", 1000, 0, 0, "");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-11-20", "K2", 200, 0, 0, "");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-12-05", "K3", 600, 0, 0, "");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-09-05", "K4", 5000, 0, 0, "");
        TestDb.reading("C3", "PT Tanpa Sewa", "IR2520", "S3", "2026-11-05", "K5", 700, 0, 0, "");

        period("01/11/2026", "31/12/2026");
        assertEquals("File tersimpan di " + XLS.getAbsolutePath(), clickOnExport("Excel"));
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(XLS))) {
            HSSFSheet sheet = book.getSheetAt(0);
            assertEquals("Tgl : 01/11/2026 s/d 31/12/2026", sheet.getRow(1).getCell(0).getStringCellValue());
            // Only one data row is written, at row 4, under the title and heading rows.
            assertEquals(4, sheet.getLastRowNum());
            HSSFRow row = sheet.getRow(4);
            List<String> text = List.of(0, 1, 2, 3, 4, 5, 6, 7).stream()
                    .map(i -> row.getCell(i).getStringCellValue()).collect(Collectors.toList());
            assertEquals(List.of("PT Satu", "Lantai 1", "C1", "K-01", "A", "15/01/2025", "IR2520", "S1"), text);
            // 1800 is the sum of the three in-period readings, 1000 + 200 + 600, and cell 10 holds
            // 900, which is 1800 divided by the 2 in cell 9.
            assertEquals(1800.0, row.getCell(8).getNumericCellValue());
            assertEquals(2.0, row.getCell(9).getNumericCellValue());
            assertEquals(900.0, row.getCell(10).getNumericCellValue());
        }
    }

    @Test
    void anExportFileThatCannotBeWrittenIsShownAndNotOpened() {
        // The export path is already a directory before the click, so writing fails and the error
        // text is shown.
        assertTrue(XLS.mkdir());
        period("01/11/2026", "30/11/2026");
        assertTrue(clickOnExport("Excel").contains("Is a directory"));
    }

    @Test
    void tglPrintsThePeriodsReadingsFiftyFiveLinesAPage() throws Exception {
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-11-05", "KW1", 1000, 50, 0, "");
        // One reading plus fifty-five more makes 56 November rows; KW9 in December must be
        // excluded.
        for (int i = 2; i <= 56; i++) {
            TestDb.reading("C2", "PT Dua", "IR3300", "S2", "2026-11-06", "", 10, 0, 0, "");
        }
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-12-01", "KW9", 999, 0, 0, "");

        period("01/11/2026", "30/11/2026");
        clickOn("#btnTgl");
        String report = printed();
        List<String> rows = Arrays.stream(report.split("\n")).filter(l -> l.startsWith("PT "))
                .collect(Collectors.toList());
        assertEquals(56, rows.size());
        // Columns are fixed width: the period is printed as yyMM, the date as dd/MM/yy and the
        // count with a dot separator.
        assertEquals("PT Satu       IR2520   S1             2611 KW1    05/11/26      1.000         50", rows.get(0));
        // The reading with no receipt and no colour count prints blanks in those columns.
        assertEquals("PT Dua        IR3300   S2             2611" + " ".repeat(25) + "10" + " ".repeat(11), rows.get(1));
        // Pages are split by form feed: 55 rows fit on the first page and the 56th starts page 2
        // under a repeated heading.
        String[] pages = report.split("\f");
        assertEquals(2, pages.length);
        assertTrue(pages[1].startsWith("Periode : 01/11/2026 s/d 30/11/2026"));
        assertTrue(pages[1].contains("Hal : 2\n"));
        assertEquals(55, pages[0].split("\nPT ").length - 1);
    }
}
