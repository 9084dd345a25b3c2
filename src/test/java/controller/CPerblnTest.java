package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import support.ProgramTest;
import support.TestDb;

class CPerblnTest extends ProgramTest {

    /** A customer with one reading in November 2026. */
    private static void reading(String kodecust, String nama, String tipe, String kwitansi, double cvbaru,
            double cvcolor, double per) {
        TestDb.customer(kodecust, nama, "Bagian", "2611", null);
        TestDb.reading(kodecust, nama, tipe, "S-" + kodecust, "2026-11-10", kwitansi, cvbaru, cvcolor, per, "");
    }

    private String print(String button) throws Exception {
        clickOn("Cetak Per Bulan");
        fill("#txtBlnThn", "11/2026");
        clickOn(button);
        return printed();
    }

    private static List<String> rows(String report) {
        return Arrays.stream(report.split("\n")).filter(l -> l.matches("\\d+ +PT.*")).collect(Collectors.toList());
    }

    private static String line(String report, String start) {
        return Arrays.stream(report.split("\n")).filter(l -> l.startsWith(start)).findFirst().orElse("");
    }

    @Test
    void cariSumsTheMonthPerType() {
        reading("C1", "PT A", "IR2520", "K1", 100, 10, 0);
        reading("C2", "PT B", "IR2520", "K2", 200, 0, 0);
        reading("C3", "PT C", "IR3300", "K3", 300, 0, 0);
        TestDb.reading("C3", "PT C", "IR3300", "S-C3", "2026-10-10", "K4", 999, 0, 0, "");

        clickOn("Cetak Per Bulan");
        assertEquals(new SimpleDateFormat("MM/yyyy").format(new Date()), text("#txtBlnThn"));
        fill("#txtBlnThn", "11/2026");
        clickOn("Cari");
        TableView<?> table = table("#tblData");
        assertEquals(List.of(List.of("IR2520", "300", "10"), List.of("IR3300", "300", "0")), table.getItems());
    }

    @Test
    void cetakPagesByFiftyWithSubtotalsTotalAndTypeTotals() throws Exception {
        for (int i = 1; i <= 51; i++) {
            reading(String.format("C%02d", i), String.format("PT %02d", i), "IR2520", "K" + i, 10, 0, 0);
        }
        reading("C99", "PT 99", "IR3300", "K99", 100, 5, 0);
        TestDb.reading("C99", "PT 99", "IR3300", "S-C99", "2026-10-10", "K0", 999, 0, 0, "");

        String report = print("Cetak");
        assertTrue(report.contains("LAPORAN COPY VOLUME BULAN NOPEMBER 2026"));
        assertFalse(report.contains("BELUM TAGIH"));
        List<String> rows = rows(report);
        assertEquals(52, rows.size());
        assertTrue(rows.get(0).startsWith("1    PT 01 Bagian"));
        assertTrue(rows.get(51).matches("52   PT 99 Bagian +IR3300 +S-C99 +K99 +100 +5"));
        assertTrue(report.contains("Hal : 1\n") && report.contains("Hal : 2\n"));
        assertTrue(line(report, "Sub Total=>").matches("Sub Total=> +500"));
        assertTrue(line(report, "Sub Total1=>").matches("Sub Total1=> +110 +5"));
        assertTrue(line(report, "Total=>").matches("Total=> +610 +5"));
        assertTrue(report.matches("(?s).*IR2520 +: +510 +IR3300 +: +105.*"));
    }

    @Test
    void tagihPrintsOnlyReadingsWithoutReceiptAlsoWithoutACustomerRow() throws Exception {
        reading("C1", "PT A", "IR2520", "", 100, 0, 0);
        reading("C2", "PT B", "IR2520", "K2", 200, 0, 0);
        TestDb.reading("C9", "PT Z", "IR2520", "S-C9", "2026-11-10", "", 50, 0, 0, "");

        String report = print("Tagih");
        assertTrue(report.contains("\nBELUM TAGIH"));
        List<String> rows = rows(report);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("1    PT A"));
        assertTrue(rows.get(1).matches("2    PT Z +IR2520 +S-C9 +50"));
        assertTrue(line(report, "Total=>").matches("Total=> +150"));
    }

    @Test
    void csoPrintsDropsOfTenPercentOrMoreLowestFirst() throws Exception {
        reading("C1", "PT A", "IR2520", "K1", 100, 0, -10);
        reading("C2", "PT B", "IR2520", "K2", 200, 0, -30);
        reading("C3", "PT C", "IR2520", "K3", 300, 0, -5);

        String report = print("CSO");
        assertTrue(report.contains("LAPORAN PENURUNAN COPY VOLUME BULAN NOPEMBER 2026"));
        List<String> rows = rows(report);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).matches("1    PT B Bagian .* 200 +-30 .*"));
        assertTrue(rows.get(1).matches("2    PT A Bagian .* 100 +-10 .*"));
    }

    @Test
    void mrPrintsActiveRentalsWhoseLastReadingIsBeforeTheMonth() throws Exception {
        TestDb.customer("C1", "PT Lama", "Bagian", "2610", null);
        TestDb.customer("C2", "PT Baru", "Bagian", "2611", null);
        TestDb.customer("C3", "PT Tarik", "Bagian", "2609", null);
        TestDb.customer("C4", "PT Putus", "Bagian", "2609", "2026-09-30");
        TestDb.sewa("C1", "IR2520", "S1", null);
        TestDb.sewa("C2", "IR2520", "S2", null);
        TestDb.sewa("C3", "IR2520", "S3", "2026-10-01");
        TestDb.sewa("C4", "IR2520", "S4", null);

        String report = print("MR");
        assertTrue(report.contains("LAPORAN BELUM MR BULAN NOPEMBER 2026"));
        List<String> rows = rows(report);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).matches("1    PT Lama Bagian +C1 +IR2520 +S1 +10"));
    }

    @Test
    void printingStartsAtTheGivenNumber() throws Exception {
        for (int i = 1; i <= 5; i++) {
            reading("C" + i, "PT " + i, "IR2520", "K" + i, 10, 0, 0);
        }
        clickOn("Cetak Per Bulan");
        fill("#txtNo", "3");
        fill("#txtBlnThn", "11/2026");
        clickOn("Cetak");
        List<String> rows = rows(printed());
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).startsWith("3    PT 3 "));
        assertTrue(rows.get(2).startsWith("5    PT 5 "));

        fill("#txtNo", "9");
        clickOn("Cetak");
        String report = printed();
        assertTrue(report.startsWith("\u000fLAPORAN COPY VOLUME BULAN NOPEMBER 2026"));
        assertEquals(List.of(), rows(report));
    }

    @Test
    void anEmptyMonthShowsAMessageAndPrintsNothing() {
        clickOn("Cetak Per Bulan");
        fill("#txtBlnThn", "");
        for (String button : List.of("Cari", "Cetak", "Tagih", "CSO", "MR")) {
            clickOn(button);
            assertEquals("Thn/Bln Belum Di Isi", answerAlert(ButtonType.OK));
        }
        assertFalse(LPT1.exists());
    }
}
