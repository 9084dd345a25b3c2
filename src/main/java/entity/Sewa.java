/*
 * Holds one Sewa row as mutable fields with accessors only, pairing a customer code string with an
 * optional Customer reference and two date-plus-note pairs.
 */
package entity;

import java.util.Date;

public class Sewa {
    private static final long serialVersionUID = 1L;
    /**
     * Set by the one-argument constructor; every other field starts null.
     */
    private Integer idsewa;
    private String kodecust;
    private String tipe;
    private String serie;
    /**
     * sts is a free string; nothing here restricts it to a fixed set of values.
     */
    private String sts;
    /**
     * tglpasang and ketpasang share a suffix, as do tgltarik and kettarik; the setters let either
     * member of a pair be set or left null independently.
     */
    private Date tglpasang;
    private String ketpasang;
    private Date tgltarik;
    private String kettarik;
    /**
     * Double wrapper, so a missing value reads as null rather than zero.
     */
    private Double hargasewa;
    /**
     * Not synced with kodecust: setting one leaves the other unchanged.
     */
    private Customer customer;

    public Sewa() {
    }

    public Sewa(Integer idsewa) {
        this.idsewa = idsewa;
    }

    public Integer getIdsewa() {
        return idsewa;
    }

    public void setIdsewa(Integer idsewa) {
        this.idsewa = idsewa;
    }

    public String getKodecust() {
        return kodecust;
    }

    public void setKodecust(String kodecust) {
        this.kodecust = kodecust;
    }

    public String getTipe() {
        return tipe;
    }

    public void setTipe(String tipe) {
        this.tipe = tipe;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public Date getTglpasang() {
        return tglpasang;
    }

    public void setTglpasang(Date tglpasang) {
        this.tglpasang = tglpasang;
    }

    public String getKetpasang() {
        return ketpasang;
    }

    public void setKetpasang(String ketpasang) {
        this.ketpasang = ketpasang;
    }

    public Date getTgltarik() {
        return tgltarik;
    }

    public void setTgltarik(Date tgltarik) {
        this.tgltarik = tgltarik;
    }

    public String getKettarik() {
        return kettarik;
    }

    public void setKettarik(String kettarik) {
        this.kettarik = kettarik;
    }

    public Double getHargasewa() {
        return hargasewa;
    }

    public void setHargasewa(Double hargasewa) {
        this.hargasewa = hargasewa;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    
    
    
}
