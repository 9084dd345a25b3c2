/*
 * Reads and writes rows of the copyvolume table through Spring JDBC templates that are both built
 * in setDataSource, so that injection must run before any other call. Inserts bind entity
 * properties by name and write the generated key back into the entity, and updates and deletes
 * locate the row by its id. Most reads map every column through dataMapper into a Copyvolume.
 * cvAkhir instead maps per-period sums through mapRow. Column names supplied as text pass through
 * quoteIdentifier before being joined into SQL, while search values are always bound as
 * parameters.
 */
package dao.impl;

import dao.interfc.CopyvolumeDAO;

import entity.Copyvolume;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class CopyvolumeImpl implements CopyvolumeDAO {
    private JdbcTemplate jdbcTemplate;
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * The id column is left out so the database assigns it, and each :name matches a Copyvolume
     * property read by BeanPropertySqlParameterSource.
     */
    private static final String SQL_INSERT = "insert into copyvolume(kodecust,serie,thn,bln,kwitansi,tglmasuk,tglkwit,cvbaru,cvcolor,per,ket,tipe,nama) values (:kodecust,:serie,:thn,:bln,:kwitansi,:tglmasuk,:tglkwit,:cvbaru,:cvcolor,:per,:ket,:tipe,:nama)";
    private static final String SQL_HAPUS = "delete from copyvolume where id = ?";
    @Autowired
    public void setDataSource (DataSource dataSource){
        jdbcTemplate = new JdbcTemplate(dataSource);
        namedParameterJdbcTemplate =new NamedParameterJdbcTemplate(dataSource);
    }
    @Override
    public void insert(Copyvolume d) {
        SqlParameterSource namedParameters=new BeanPropertySqlParameterSource(d);
        KeyHolder keyHolder=new GeneratedKeyHolder();
        namedParameterJdbcTemplate.update(SQL_INSERT,namedParameters,keyHolder);
        // The key the database generated is copied into d, so after insert returns the caller's
        // object carries its new id.
        d.setId(keyHolder.getKey().intValue());
    }

    @Override
    public void update(Copyvolume d) {
        // The row id is bound under the name id_cv. All thirteen data columns are overwritten, so
        // a null field in d writes NULL.
        String SQL_UPDATE="update copyvolume set kodecust=:kodecust, serie=:serie, thn=:thn, bln=:bln, kwitansi=:kwitansi, tglmasuk=:tglmasuk, tglkwit=:tglkwit, cvbaru=:cvbaru, cvcolor=:cvcolor, per=:per, ket=:ket, tipe=:tipe, nama=:nama where id=:id_cv";
        SqlParameterSource namedParameters=new MapSqlParameterSource().addValue("id_cv",d.getId()).addValue("kodecust",d.getKodecust()).addValue("serie",d.getSerie()).addValue("thn",d.getThn()).addValue("bln",d.getBln()).addValue("kwitansi",d.getKwitansi()).addValue("tglmasuk",d.getTglmasuk()).addValue("tglkwit",d.getTglkwit()).addValue("cvbaru",d.getCvbaru()).addValue("cvcolor",d.getCvcolor()).addValue("per",d.getPer()).addValue("ket",d.getKet()).addValue("tipe",d.getTipe()).addValue("nama",d.getNama());
        namedParameterJdbcTemplate.update(SQL_UPDATE,namedParameters);
    }

    @Override
    public void delete(Copyvolume d) {
        // Only the id of d is used; its other fields play no part in which row is removed.
        jdbcTemplate.update(SQL_HAPUS,new Object[]{d.getId()});
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> dataRefresh() {
        // Returns the 20 rows with the highest ids, newest first.
        String sql="SELECT  * FROM copyvolume order by id desc LIMIT 20";
        return jdbcTemplate.query(sql,this::dataMapper);
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> findId(Integer id) {
        String sql="SELECT  * FROM copyvolume where id=?";
        return jdbcTemplate.query(sql,new Integer[]{id},this::dataMapper);
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> findCari(String kategori, String searchCriteria) {
        String kolom=quoteIdentifier(kategori);
        // A prefix match: searchCriteria "AB" is bound as "AB%". Results are sorted by the chosen
        // column, then newest tglmasuk and id, and capped at 300 rows.
        String sql="SELECT * FROM copyvolume WHERE "+kolom+" LIKE ? order by "+kolom+", tglmasuk desc, id desc LIMIT 300";
        return jdbcTemplate.query(sql,new String[]{searchCriteria+"%"},this::dataMapper);
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> findTgl(String kategori, Date tgl) {
        // Exact equality on the given column, so it is meant for a date column such as tglmasuk or
        // tglkwit.
        String sql="SELECT * FROM copyvolume WHERE "+quoteIdentifier(kategori)+" =? order by nama,serie,thn,bln,kwitansi";
        return jdbcTemplate.query(sql,new Date[]{tgl},this::dataMapper);
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> findTgl(Date awal, Date akhir) {
        // BETWEEN includes both awal and akhir.
        String sql="SELECT * FROM copyvolume WHERE tglmasuk between ? and ? order by id,nama,serie,tglmasuk";
        return jdbcTemplate.query(sql,new Object[]{awal,akhir},this::dataMapper);
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> findSerie(String searchCriteria) {
        String sql="SELECT * FROM copyvolume WHERE serie=? order by tglmasuk desc, id desc LIMIT 300";
        return jdbcTemplate.query(sql,new String[]{searchCriteria},this::dataMapper);
    }


    /**
     * Maps all fourteen columns, and getInt and getDouble turn SQL NULL into 0.
     */
    public Copyvolume dataMapper(ResultSet rs,int rowNum) throws SQLException {
        Copyvolume p=new Copyvolume();
        p.setId(rs.getInt("id"));
        p.setNama(rs.getString("nama"));
        p.setKodecust(rs.getString("kodecust"));
        p.setTipe(rs.getString("tipe"));
        p.setSerie(rs.getString("serie"));
        p.setThn(rs.getString("thn"));
        p.setBln(rs.getString("bln"));
        p.setKwitansi(rs.getString("kwitansi"));
        p.setTglmasuk(rs.getDate("tglmasuk"));
        p.setTglkwit(rs.getDate("tglkwit"));
        p.setCvbaru(rs.getDouble("cvbaru"));
        p.setCvcolor(rs.getDouble("cvcolor"));
        p.setPer(rs.getDouble("per"));
        p.setKet(rs.getString("ket"));
        return p;
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> cvAkhir(String searchCriteria) {
        // Totals cvbaru and cvcolor per year and month for one customer. Sorting thn and bln
        // descending with LIMIT 1 keeps only the latest period. For example, totals for '25'/'12'
        // and '26'/'01' yield the '26'/'01' row.
        String sql="select kodecust, thn, bln, sum(cvbaru) as cvbaru, sum(cvcolor) as cvcolor from copyvolume where kodecust=? group by kodecust,thn,bln order by thn desc, bln desc LIMIT 1";
        return jdbcTemplate.query(sql,new String[]{searchCriteria},this::mapRow);
    }

    /**
     * Wraps each dot-separated part in backticks and doubles any backtick inside, so "c.nama"
     * becomes `c`.`nama`. The -1 split limit keeps empty parts, so "a." gives `a`.``. A null or
     * blank name is rejected.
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
     * Only the five aggregate columns exist in the cvAkhir result, so every other field of the
     * returned Copyvolume keeps its default.
     */
    public Copyvolume mapRow(ResultSet rs,int rowNum) throws SQLException {
        Copyvolume p=new Copyvolume();
        p.setKodecust(rs.getString("kodecust"));
        p.setThn(rs.getString("thn"));
        p.setBln(rs.getString("bln"));
        p.setCvbaru(rs.getDouble("cvbaru"));
        p.setCvcolor(rs.getDouble("cvcolor"));
        return p;
    }
}
