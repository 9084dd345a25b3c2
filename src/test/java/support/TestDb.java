/*
 * Prepares the test database and inserts fixture rows for tests. The first reset() call in a JVM
 * drops and recreates the database and runs schema.sql, guarded by a static flag; later calls only
 * truncate four tables. Every insert helper goes through jdbc(), which wraps the application's
 * "dataSource" bean, so the application context must be up before any call.
 */
package support;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import provider.ApplicationContextProvider;

/**
 * The tests' own database (jdbc.url of the surefire configuration): made anew from schema.sql once
 * a run, its tables emptied before each test.
 */
public final class TestDb {
    /**
     * Set only after every schema statement succeeds, so if creation throws, the next reset()
     * drops and rebuilds the database again.
     */
    private static boolean created;

    private TestDb() {
    }

    public static JdbcTemplate jdbc() {
        return new JdbcTemplate((DataSource) ApplicationContextProvider.getInstance()
                .getApplicationContext().getBean("dataSource"));
    }

    /**
     * Synchronized so that two tests starting at once cannot both run the drop-and-create step.
     */
    public static synchronized void reset() throws IOException {
        if (!created) {
            JdbcTemplate server = new JdbcTemplate(new DriverManagerDataSource(
                    "jdbc:mysql://localhost:3306/?useSSL=false", "root", ""));
            server.execute("drop database if exists copyvolume_test");
            server.execute("create database copyvolume_test");
            try (InputStream in = TestDb.class.getResourceAsStream("/schema.sql")) {
                // Splits on every semicolon, so schema.sql must use ";" only between statements,
                // never inside literals or comments.
                for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (!sql.isBlank()) {
                        jdbc().execute(sql);
                    }
                }
            }
            created = true;
        } else {
            for (String table : new String[]{"customer", "sewa", "kontrak", "copyvolume"}) {
                jdbc().execute("truncate table " + table);
            }
        }
    }

    public static void customer(String kodecust, String nama, String bagian, String thn, String tglputus) {
        // bln gets thn from its third character on, so thn "2025" stores bln "25"; thn shorter
        // than two characters throws.
        jdbc().update("insert into customer(kodecust,nama,bagian,thn,bln,tglputus) values (?,?,?,?,?,?)",
                kodecust, nama, bagian, thn, thn.substring(2), tglputus);
    }

    public static void sewa(String kodecust, String tipe, String serie, String tgltarik) {
        // Status and install date are the same for every rental row; only tgltarik varies per
        // call.
        jdbc().update("insert into sewa(kodecust,tipe,serie,sts,tglpasang,tgltarik) values (?,?,?,'1','2025-01-01',?)",
                kodecust, tipe, serie, tgltarik);
    }

    public static void kontrak(String kodecust, String kontrak1, String kontrak2, String tglkontrak) {
        jdbc().update("insert into kontrak(kodecust,kontrak1,kontrak2,tglkontrak) values (?,?,?,?)",
                kodecust, kontrak1, kontrak2, tglkontrak);
    }

    /** A reading; thn and bln are taken from tglmasuk (yyyy-MM-dd). */
    public static void reading(String kodecust, String nama, String tipe, String serie, String tglmasuk,
            String kwitansi, double cvbaru, double cvcolor, double per, String ket) {
        // For tglmasuk "2025-03-14", thn is "25" and bln "03"; tglkwit stays null for an empty
        // kwitansi and otherwise equals tglmasuk.
        jdbc().update("insert into copyvolume(kodecust,serie,thn,bln,kwitansi,tglmasuk,tglkwit,cvbaru,cvcolor,per,ket,tipe,nama)"
                + " values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                kodecust, serie, tglmasuk.substring(2, 4), tglmasuk.substring(5, 7), kwitansi, tglmasuk,
                kwitansi.isEmpty() ? null : tglmasuk, cvbaru, cvcolor, per, ket, tipe, nama);
    }
}
