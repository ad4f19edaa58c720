/*
 * Describes one order as a mutable bean that combines plain text fields with references to two
 * AbcContractor, two AbcLocationPoint and one AbcTruck objects. The six text fields start as the
 * placeholder "nie pobrano", so a getter read before its setter runs returns that text rather than
 * null. The object references have no default and stay null until set. Setters store their
 * arguments unchanged and perform no validation.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.ABC;

public class AbcOrder {

    private String refno = "nie pobrano";
    private String orderNumber = "nie pobrano";

    private String typeOfOrder = "nie pobrano";
    /**
     * Weight and pallet count are kept as text, so no unit conversion or numeric check happens
     * here; a caller needing numbers must parse them and also handle the "nie pobrano"
     * placeholder.
     */
    private String weightKg = "nie pobrano";
    private String palCount = "nie pobrano";

    /**
     * These references start as null, so a caller chaining through them, for example
     * getTruck().getDriverName(), must check for null first.
     */
    private AbcContractor principal;
    private AbcContractor mandatory;

    private AbcLocationPoint loading;
    private AbcLocationPoint landing;

    private AbcTruck truck;
    private String status = "nie pobrano";

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTypeOfOrder() {
        return typeOfOrder;
    }

    public void setTypeOfOrder(String typeOfOrder) {
        this.typeOfOrder = typeOfOrder;
    }

    public String getWeightKg() {
        return weightKg;
    }

    public void setWeightKg(String weightKg) {
        this.weightKg = weightKg;
    }

    public String getPalCount() {
        return palCount;
    }

    public void setPalCount(String palCount) {
        this.palCount = palCount;
    }

    public AbcContractor getPrincipal() {
        return principal;
    }

    public void setPrincipal(AbcContractor principal) {
        this.principal = principal;
    }

    public AbcContractor getMandatory() {
        return mandatory;
    }

    public void setMandatory(AbcContractor mandatory) {
        this.mandatory = mandatory;
    }

    public AbcLocationPoint getLoading() {
        return loading;
    }

    public void setLoading(AbcLocationPoint loading) {
        this.loading = loading;
    }

    public AbcLocationPoint getLanding() {
        return landing;
    }

    public void setLanding(AbcLocationPoint landing) {
        this.landing = landing;
    }

    public AbcTruck getTruck() {
        return truck;
    }

    public void setTruck(AbcTruck truck) {
        this.truck = truck;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
