/*
 * Searches sewa rows with sts '1', joined to their customer, by a substring of a chosen column. A
 * switch decides whether s.tgltarik must be null or not null. Each row becomes a Sewa holding a
 * partly filled Customer.
 */
package dao.impl;

import dao.interfc.SewaDAO;

import entity.Customer;
import entity.Sewa;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class SewaImpl implements SewaDAO {
    private JdbcTemplate jdbcTemplate;
    @Autowired
    public void init(DataSource dataSource){
        jdbcTemplate=new JdbcTemplate(dataSource);
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> findCari(String not, String kategori,String searchCriteria) {
        // "not" is placed in front of the tgltarik null check to flip the filter
        String negasi;
        // Only two values are accepted. Blank yields "s.tgltarik is null", and "not" in any case
        // yields "not s.tgltarik is null". A null or any other text throws, so only these
        // fragments reach the SQL.
        if (not != null && not.trim().isEmpty()) {
            negasi = "";
        } else if (not != null && not.trim().equalsIgnoreCase("not")) {
            negasi = "not";
        } else {
            throw new IllegalArgumentException("unsupported filter: " + not);
        }
        String kolom=quoteIdentifier(kategori);
        String sql=new StringBuilder()
                .append("SELECT STRAIGHT_JOIN c.kodecust,c.nama,c.bagian,c.bln,s.tipe, s.serie, s.idsewa " +
                        "FROM sewa s, customer c where s.kodecust=c.kodecust and s.sts='1' and ")
                .append(negasi).append(" s.tgltarik is null ").append(" and ").append(kolom).append(" like? order by ").append(kolom)
                .append(",tglpasang desc LIMIT 80").toString();
        // searchCriteria "AB" is bound as "%AB%". Results are sorted by the chosen column, then by
        // newest tglpasang, and capped at 80 rows.
        return jdbcTemplate.query(sql,new String[]{"%"+searchCriteria+"%"},this::mapRow);
    }

    /**
     * Same quoting as in CopyvolumeImpl: dot-separated parts each get backticks with inner
     * backticks doubled, and a null or blank name throws.
     */
    private static String quoteIdentifier(String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("column name required");
        }
        String[] parts = name.trim().split("\\.", -1);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) b.append('.');
            b.append('`').append(parts[i].trim().replace("`", "``")).append('`');
        }
        return b.toString();
    }

    /**
     * The Customer gets only kodecust, nama, bagian and bln, and the Sewa gets idsewa, tipe and
     * serie.
     */
    public Sewa mapRow(ResultSet rs,int rowNum) throws SQLException {
        Customer c=new Customer();
        c.setKodecust(rs.getString("kodecust"));
        c.setNama(rs.getString("nama"));
        c.setBagian(rs.getString("bagian"));
        c.setBln(rs.getString("bln"));

        Sewa s=new Sewa();
        s.setCustomer(c);
        s.setIdsewa(rs.getInt("idsewa"));
        s.setTipe(rs.getString("tipe"));
        s.setSerie(rs.getString("serie"));
        return s;
    }
}
