/*
 * Changes a customer's thn and bln and looks customers up by kodecust, using templates that
 * setDataSource creates from the injected DataSource.
 */
package dao.impl;

import dao.interfc.CustomerDAO;

import entity.Customer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class CustomerImpl implements CustomerDAO {

    private JdbcTemplate jdbcTemplate;
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    public void setDataSource (DataSource dataSource){
        jdbcTemplate = new JdbcTemplate(dataSource);
        namedParameterJdbcTemplate =new NamedParameterJdbcTemplate(dataSource);
    }
    @Override
    public void update(Customer d) {
        // Keyed on kodecust, so every customer row with that code gets the new thn and bln.
        String SQL_UPDATE=" update customer set thn=:thn, bln=:bln where kodecust=:kodecust";
        SqlParameterSource namedParameters=new MapSqlParameterSource().addValue("kodecust",d.getKodecust()).addValue("thn",d.getThn()).addValue("bln",d.getBln());
        namedParameterJdbcTemplate.update(SQL_UPDATE,namedParameters);
    }

    @Override
    @Transactional(readOnly = true)
    public List<?> findKodecust(String searchCriteria) {
        String sql="SELECT * FROM customer WHERE kodecust=? ";
        return jdbcTemplate.query(sql,new String[]{searchCriteria},this::mapRow);
    }
    /**
     * Only kodecust is filled in, so findKodecust tells the caller whether, and how many times,
     * the code exists, and nothing more.
     */
    public Customer mapRow(ResultSet rs,int rowNum) throws SQLException {
        Customer c=new Customer();
        c.setKodecust(rs.getString("kodecust"));
        return c;
    }
}
