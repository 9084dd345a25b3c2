/*
 * Builds a per-customer report of monthly copy volumes for one contract. An inner query sums
 * cvbaru and cvcolor per customer, serie, year and month. The outer query joins kontrak and
 * customer, keeps one contract and a yyMM range, and pivots the twelve months into 24 sum columns.
 * mapRow then packs each row into a Kontrak holding a Customer and a Copyvolume. The template is
 * created in init, which must run first.
 */
package dao.impl;

import dao.interfc.KontrakDAO;

import entity.Copyvolume;
import entity.Customer;
import entity.Kontrak;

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
public class KontrakImpl implements KontrakDAO {
    private JdbcTemplate jdbcTemplate;
    @Autowired
    public void init(DataSource dataSource){
        jdbcTemplate=new JdbcTemplate(dataSource);
    }
    /**
     * The outer grouping is by customer, bagian and contract only, so each monthly sum spans all
     * of that customer's series and years in range. If serie X has 100 and serie Y has 50 in bln
     * '03', bmar is 150. The returned tipe and serie come from rows that are not grouped on.
     */
    @Override
    @Transactional(readOnly = true)
    public List<?> findTgl(String nokontrak, String awal, String akhir) {
        // Per-month totals (b = cvbaru, c = cvcolor) for every customer of the contract
        String sql="SELECT straight_join c.kodecust, " +
                "c.bagian, " +
                "k.kontrak1, " +
                "cv.tipe,cv.serie, " +
                "sum(if(cv.bln='01',cv.cvbaru,0)) as bjan, " +
                "sum(if(cv.bln='02',cv.cvbaru,0)) as bfeb, " +
                "sum(if(cv.bln='03',cv.cvbaru,0)) as bmar, " +
                "sum(if(cv.bln='04',cv.cvbaru,0)) as bapr, " +
                "sum(if(cv.bln='05',cv.cvbaru,0)) as bmei, " +
                "sum(if(cv.bln='06',cv.cvbaru,0)) as bjun, " +
                "sum(if(cv.bln='07',cv.cvbaru,0)) as bjul, " +
                "sum(if(cv.bln='08',cv.cvbaru,0)) as bags, " +
                "sum(if(cv.bln='09',cv.cvbaru,0)) as bsep, " +
                "sum(if(cv.bln='10',cv.cvbaru,0)) as bokt, " +
                "sum(if(cv.bln='11',cv.cvbaru,0)) as bnop, " +
                "sum(if(cv.bln='12',cv.cvbaru,0)) as bdes, " +
                "sum(if(cv.bln='01',cv.cvcolor,0)) as cjan, " +
                "sum(if(cv.bln='02',cv.cvcolor,0)) as cfeb, " +
                "sum(if(cv.bln='03',cv.cvcolor,0)) as cmar, " +
                "sum(if(cv.bln='04',cv.cvcolor,0)) as capr, " +
                "sum(if(cv.bln='05',cv.cvcolor,0)) as cmei, " +
                "sum(if(cv.bln='06',cv.cvcolor,0)) as cjun, " +
                "sum(if(cv.bln='07',cv.cvcolor,0)) as cjul, " +
                "sum(if(cv.bln='08',cv.cvcolor,0)) as cags, " +
                "sum(if(cv.bln='09',cv.cvcolor,0)) as csep, " +
                "sum(if(cv.bln='10',cv.cvcolor,0)) as cokt, " +
                "sum(if(cv.bln='11',cv.cvcolor,0)) as cnop, " +
                "sum(if(cv.bln='12',cv.cvcolor,0)) as cdes " +
                "FROM (" +
                " select  " +
                "tglmasuk,kodecust,tipe,serie,thn,bln,sum(cvbaru) as cvbaru,sum(cvcolor) as cvcolor FROM copyvolume " +
                "group by kodecust,serie,thn,bln  ORDER BY id desc) as cv " +
                "inner join kontrak k on k.kodecust=cv.kodecust " +
                "right join customer c on c.kodecust=cv.kodecust " +
                "where k.kontrak1=? " +
                "and ( concat(cv.thn,'',cv.bln) between ? and ?) " +
                "group by c.kodecust,c.bagian, k.kontrak1";
        // awal and akhir are compared as text against thn followed by bln. For example, thn '26'
        // and bln '04' give '2604', so both bounds need the same four-character, zero-padded
        // yyMM form.
        return jdbcTemplate.query(sql,new Object[]{nokontrak,awal,akhir},this::mapRow);
    }
    /**
     * Splits one report row across three objects: kodecust and bagian go to the Customer, tipe and
     * serie to the Copyvolume, and the contract number and 24 totals to the Kontrak. getDouble
     * yields 0 where a sum is NULL.
     */
    public Kontrak mapRow(ResultSet rs,int rowNum) throws SQLException {
        Customer c=new Customer();
        c.setKodecust(rs.getString("kodecust"));
        c.setBagian(rs.getString("bagian"));

        Copyvolume cv=new Copyvolume();
        cv.setTipe(rs.getString("tipe"));
        cv.setSerie(rs.getString("serie"));

        Kontrak k=new Kontrak();
        k.setCustomer(c);
        k.setCopyvolume(cv);
        k.setKontrak1(rs.getString("kontrak1"));
        k.setBjan(rs.getDouble("bjan"));
        k.setBfeb(rs.getDouble("bfeb"));
        k.setBmar(rs.getDouble("bmar"));
        k.setBapr(rs.getDouble("bapr"));
        k.setBmei(rs.getDouble("bmei"));
        k.setBjun(rs.getDouble("bjun"));
        k.setBjul(rs.getDouble("bjul"));
        k.setBags(rs.getDouble("bags"));
        k.setBsep(rs.getDouble("bsep"));
        k.setBokt(rs.getDouble("bokt"));
        k.setBnop(rs.getDouble("bnop"));
        k.setBdes(rs.getDouble("bdes"));
        k.setCjan(rs.getDouble("cjan"));
        k.setCfeb(rs.getDouble("cfeb"));
        k.setCmar(rs.getDouble("cmar"));
        k.setCapr(rs.getDouble("capr"));
        k.setCmei(rs.getDouble("cmei"));
        k.setCjun(rs.getDouble("cjun"));
        k.setCjul(rs.getDouble("cjul"));
        k.setCags(rs.getDouble("cags"));
        k.setCsep(rs.getDouble("csep"));
        k.setCokt(rs.getDouble("cokt"));
        k.setCnop(rs.getDouble("cnop"));
        k.setCdes(rs.getDouble("cdes"));
        return k;
    }
}
