/*
 * Declares the data-access operations for Copyvolume records: insert, update and delete take an
 * entity, while every lookup returns an untyped list that callers must cast element by element.
 */
package dao.interfc;

import entity.Copyvolume;

import java.util.Date;
import java.util.List;

public interface CopyvolumeDAO {
    public void insert(Copyvolume copyvolume);

    public void update(Copyvolume copyvolume);

    public void delete(Copyvolume copyvolume);

    public List<?> dataRefresh();

    public List<?> findId(Integer id);

    public List<?> findCari(String kategori, String searchCriteria);

    public List<?> findTgl(String kategori, Date tgl);

    public List<?> findTgl(Date tglAwal, Date tglAkhir);

    public List<?> findSerie(String serie);

    public List<?> cvAkhir(String kodecust);
    
}
