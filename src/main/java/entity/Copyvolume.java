/*
 * Holds one Copyvolume record as plain mutable fields with getters and setters and no logic of its
 * own; CopyvolumeDAO takes it for insert, update and delete, and a Kontrak can carry one alongside
 * its own values.
 */
package entity;

import java.util.Date;

public class Copyvolume {


    private static final long serialVersionUID = 1L;
    /**
     * Only the one-argument constructor sets this key; the no-argument constructor leaves it null,
     * as every other field starts.
     */
    private Integer id;
    /**
     * The customer link is a bare code string, and no Customer object is held here; nama sits
     * beside it as a separate string that nothing keeps in step with it.
     */
    private String kodecust;
    private String tipe;
    private String serie;
    /**
     * Wrapper Double rather than double, so cvbaru, cvcolor and per can be null, and unboxing an
     * unset one into a primitive throws NullPointerException.
     */
    private Double cvbaru;
    private Double cvcolor;
    /**
     * thn and bln are kept as strings, so ordering or arithmetic on them needs parsing first.
     */
    private String thn;
    private String bln;
    private String kwitansi;
    private Double per;
    private Date tglkwit;
    private Date tglmasuk;
    private String ket;
    private String nama;
    
    public Copyvolume() {
    }

    public Copyvolume(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTipe() {
        return tipe;
    }

    public void setTipe(String tipe) {
        this.tipe = tipe;
    }

    public String getKodecust() {
        return kodecust;
    }

    public void setKodecust(String kodecust) {
        this.kodecust = kodecust;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public Double getCvbaru() {
        return cvbaru;
    }

    public void setCvbaru(Double cvbaru) {
        this.cvbaru = cvbaru;
    }

    public Double getCvcolor() {
        return cvcolor;
    }

    public void setCvcolor(Double cvcolor) {
        this.cvcolor = cvcolor;
    }

    public String getThn() {
        return thn;
    }

    public void setThn(String thn) {
        this.thn = thn;
    }

    public String getBln() {
        return bln;
    }

    public void setBln(String bln) {
        this.bln = bln;
    }

    public String getKwitansi() {
        return kwitansi;
    }

    public void setKwitansi(String kwitansi) {
        this.kwitansi = kwitansi;
    }

    public Double getPer() {
        return per;
    }

    public void setPer(Double per) {
        this.per = per;
    }

    public Date getTglkwit() {
        return tglkwit;
    }

    public void setTglkwit(Date tglkwit) {
        this.tglkwit = tglkwit;
    }

    public Date getTglmasuk() {
        return tglmasuk;
    }

    public void setTglmasuk(Date tglmasuk) {
        this.tglmasuk = tglmasuk;
    }

    public String getKet() {
        return ket;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
    
    
}
