/*
 * Exercises the DAO beans directly, without the GUI, taking them from the shared Spring context.
 * TestDb.reset empties the database before each test, and rows are then seeded through TestDb. The
 * tests cover the rental search filters, inserting a reading and summing the latest month, and a
 * contract's monthly sums over a yyMM range.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dao.interfc.CopyvolumeDAO;
import dao.interfc.KontrakDAO;
import dao.interfc.SewaDAO;

import entity.Copyvolume;
import entity.Kontrak;
import entity.Sewa;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

import provider.ApplicationContextProvider;
import support.TestDb;

class DaoTest {
    /**
     * The context comes from the provider's single instance, so every test reuses the one Spring
     * context built on first use.
     */
    ApplicationContext context = ApplicationContextProvider.getInstance().getApplicationContext();

    @BeforeEach
    void emptyDatabase() throws IOException {
        TestDb.reset();
    }

    @Test
    void findCariListsActiveOrWithdrawnRentalsAndRefusesOtherFilters() {
        TestDb.customer("C1", "PT Satu", "Lantai 1", "2611", null);
        TestDb.sewa("C1", "IR2520", "AKTIF-1", null);
        TestDb.sewa("C1", "IR2520", "TARIK-1", "2026-10-01");
        SewaDAO sewaDAO = context.getBean(SewaDAO.class);

        // An empty filter lists active rentals, "not" lists withdrawn ones, and any other value
        // throws IllegalArgumentException. The joined customer is loaded along with each rental.
        List<?> aktif = sewaDAO.findCari("", "serie", "-1");
        assertEquals(List.of("AKTIF-1"), aktif.stream().map(s -> ((Sewa) s).getSerie()).collect(Collectors.toList()));
        assertEquals("PT Satu", ((Sewa) aktif.get(0)).getCustomer().getNama());
        List<?> tarik = sewaDAO.findCari("not", "serie", "-1");
        assertEquals(List.of("TARIK-1"), tarik.stream().map(s -> ((Sewa) s).getSerie()).collect(Collectors.toList()));
        assertThrows(IllegalArgumentException.class, () -> sewaDAO.findCari("x", "serie", "-1"));
    }

    @Test
    void insertWritesTheNewIdBackAndCvAkhirSumsTheLatestMonth() {
        CopyvolumeDAO copyvolumeDAO = context.getBean(CopyvolumeDAO.class);
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-11-05", "K1", 900, 90, 0, "");
        Copyvolume cv = new Copyvolume();
        cv.setKodecust("C1");
        cv.setThn("26");
        cv.setBln("12");
        cv.setCvbaru(1000.0);
        cv.setCvcolor(100.0);
        // insert sets the generated id on the passed object, and findId reads that row back.
        copyvolumeDAO.insert(cv);
        assertNotNull(cv.getId());
        assertEquals(1000.0, ((Copyvolume) copyvolumeDAO.findId(cv.getId()).get(0)).getCvbaru());
        TestDb.reading("C1", "PT Satu", "IR2520", "S2", "2026-12-06", "K2", 500, 50, 0, "");
        TestDb.reading("C2", "PT Dua", "IR2520", "S3", "2027-01-06", "K3", 700, 0, 0, "");

        // C1's latest month is December: 1000 + 500 black and 100 + 50 colour. November's reading
        // and C2's January reading do not count.
        Copyvolume akhir = (Copyvolume) copyvolumeDAO.cvAkhir("C1").get(0);
        assertEquals("12", akhir.getBln());
        assertEquals(1500.0, akhir.getCvbaru());
        assertEquals(150.0, akhir.getCvcolor());
    }

    @Test
    void kontrakFindTglSumsEachMonthOfTheContractWithinThePeriod() {
        TestDb.customer("C1", "PT Satu", "Lantai 1", "2612", null);
        TestDb.customer("C2", "PT Dua", "Lantai 2", "2612", null);
        TestDb.kontrak("C1", "K-01", "A", "2025-01-01");
        TestDb.kontrak("C2", "K-02", "B", "2025-01-01");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-03-05", "K1", 100, 10, 0, "");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-03-20", "K2", 50, 5, 0, "");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-05-05", "K3", 300, 0, 0, "");
        TestDb.reading("C1", "PT Satu", "IR2520", "S1", "2026-07-05", "K4", 999, 99, 0, "");
        TestDb.reading("C2", "PT Dua", "IR3300", "S2", "2026-03-05", "K5", 700, 70, 0, "");

        // The bounds are yyMM. March sums 100 + 50 and 10 + 5, May holds 300, and July's 999 falls
        // outside the range and so reads 0. C2 on K-02 is excluded.
        List<?> list = context.getBean(KontrakDAO.class).findTgl("K-01", "2603", "2606");
        assertEquals(1, list.size());
        Kontrak k = (Kontrak) list.get(0);
        assertEquals("Lantai 1", k.getCustomer().getBagian());
        assertEquals("S1", k.getCopyvolume().getSerie());
        assertEquals(150.0, k.getBmar());
        assertEquals(15.0, k.getCmar());
        assertEquals(300.0, k.getBmei());
        assertEquals(0.0, k.getBjul());
    }
}
