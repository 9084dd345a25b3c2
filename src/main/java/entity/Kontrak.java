/*
 * Holds one contract row: an integer key, a customer code, a kontrak1 string, two runs of twelve
 * Double values, and references to a Customer and a Copyvolume. There is no behaviour, only
 * accessors, so any totals or per-period picks over the two runs are done by callers reading each
 * getter. The class is a passive carrier of values and enforces nothing about which fields are set
 * together.
 */
package entity;

public class Kontrak {
        private static final long serialVersionUID = 1L;
    /**
     * Null after the no-argument constructor; the one-argument constructor sets only this field.
     */
    private Integer idkontrak;
    private String kodecust;
    private String kontrak1;
    /**
     * First of twelve b-prefixed Double fields; each is a wrapper, so an unset one reads as null,
     * not zero, and adding them up unchecked fails on unboxing.
     */
    private Double bjan;
    private Double bfeb;
    private Double bmar;
    private Double bapr;
    private Double bmei;
    private Double bjun;
    private Double bjul;
    private Double bags;
    private Double bsep;
    private Double bokt;
    private Double bnop;
    private Double bdes;
    /**
     * The c-prefixed run of twelve uses the same suffixes as the b run in the same order, so code
     * pairing them can match the two fields by suffix.
     */
    private Double cjan;
    private Double cfeb;
    private Double cmar;
    private Double capr;
    private Double cmei;
    private Double cjun;
    private Double cjul;
    private Double cags;
    private Double csep;
    private Double cokt;
    private Double cnop;
    private Double cdes;
    /**
     * Held separately from kodecust: setCustomer does not touch kodecust and setKodecust does not
     * touch this reference, so callers keep the two consistent.
     */
    private Customer customer;
    
    /**
     * A single Copyvolume reference, so one contract object carries at most one copy-volume record
     * at a time; setting it replaces the previous one.
     */
    private Copyvolume copyvolume;

    public Kontrak() {
    }

    public Kontrak(Integer idkontrak) {
        this.idkontrak = idkontrak;
    }

    public Integer getIdkontrak() {
        return idkontrak;
    }

    public void setIdkontrak(Integer idkontrak) {
        this.idkontrak = idkontrak;
    }

    public String getKodecust() {
        return kodecust;
    }

    public void setKodecust(String kodecust) {
        this.kodecust = kodecust;
    }

    public String getKontrak1() {
        return kontrak1;
    }

    public void setKontrak1(String kontrak1) {
        this.kontrak1 = kontrak1;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Copyvolume getCopyvolume() {
        return copyvolume;
    }

    public void setCopyvolume(Copyvolume copyvolume) {
        this.copyvolume = copyvolume;
    }

    /**
     * Accessors for the b run all follow one shape: the getter returns the field as stored and the
     * setter overwrites it, including with null.
     */
    public Double getBjan() {
        return bjan;
    }

    public void setBjan(Double bjan) {
        this.bjan = bjan;
    }

    public Double getBfeb() {
        return bfeb;
    }

    public void setBfeb(Double bfeb) {
        this.bfeb = bfeb;
    }

    public Double getBmar() {
        return bmar;
    }

    public void setBmar(Double bmar) {
        this.bmar = bmar;
    }

    public Double getBapr() {
        return bapr;
    }

    public void setBapr(Double bapr) {
        this.bapr = bapr;
    }

    public Double getBmei() {
        return bmei;
    }

    public void setBmei(Double bmei) {
        this.bmei = bmei;
    }

    public Double getBjun() {
        return bjun;
    }

    public void setBjun(Double bjun) {
        this.bjun = bjun;
    }

    public Double getBjul() {
        return bjul;
    }

    public void setBjul(Double bjul) {
        this.bjul = bjul;
    }

    public Double getBags() {
        return bags;
    }

    public void setBags(Double bags) {
        this.bags = bags;
    }

    public Double getBsep() {
        return bsep;
    }

    public void setBsep(Double bsep) {
        this.bsep = bsep;
    }

    public Double getBokt() {
        return bokt;
    }

    public void setBokt(Double bokt) {
        this.bokt = bokt;
    }

    public Double getBnop() {
        return bnop;
    }

    public void setBnop(Double bnop) {
        this.bnop = bnop;
    }

    public Double getBdes() {
        return bdes;
    }

    public void setBdes(Double bdes) {
        this.bdes = bdes;
    }

    /**
     * The c run uses the same plain pattern; no method returns a run as an array or list, so
     * indexed access needs twelve separate calls.
     */
    public Double getCjan() {
        return cjan;
    }

    public void setCjan(Double cjan) {
        this.cjan = cjan;
    }

    public Double getCfeb() {
        return cfeb;
    }

    public void setCfeb(Double cfeb) {
        this.cfeb = cfeb;
    }

    public Double getCmar() {
        return cmar;
    }

    public void setCmar(Double cmar) {
        this.cmar = cmar;
    }

    public Double getCapr() {
        return capr;
    }

    public void setCapr(Double capr) {
        this.capr = capr;
    }

    public Double getCmei() {
        return cmei;
    }

    public void setCmei(Double cmei) {
        this.cmei = cmei;
    }

    public Double getCjun() {
        return cjun;
    }

    public void setCjun(Double cjun) {
        this.cjun = cjun;
    }

    public Double getCjul() {
        return cjul;
    }

    public void setCjul(Double cjul) {
        this.cjul = cjul;
    }

    public Double getCags() {
        return cags;
    }

    public void setCags(Double cags) {
        this.cags = cags;
    }

    public Double getCsep() {
        return csep;
    }

    public void setCsep(Double csep) {
        this.csep = csep;
    }

    public Double getCokt() {
        return cokt;
    }

    public void setCokt(Double cokt) {
        this.cokt = cokt;
    }

    public Double getCnop() {
        return cnop;
    }

    public void setCnop(Double cnop) {
        this.cnop = cnop;
    }

    public Double getCdes() {
        return cdes;
    }

    public void setCdes(Double cdes) {
        this.cdes = cdes;
    }

    
    
    
    
}
