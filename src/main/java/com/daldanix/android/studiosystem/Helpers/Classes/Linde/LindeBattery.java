/*
 * Keeps one battery's text fields, fixed at construction, plus a barcode set separately. The type,
 * capacity and producer getters substitute "Nieokreślony" for empty text or the literal word
 * "null", while serial and refnoPoz are returned as passed in.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Linde;

public class LindeBattery {

    private String barecode;
    private String type;
    private String capacity;
    private String serial;
    private String producer;

    private String refnoPoz;

    /**
     * The constructor does not set barecode, so getBarecode returns null until setBarecode is
     * called.
     */
    public LindeBattery(String type, String capacity, String serial, String producer, String refnoPoz) {
        this.type = type;
        this.capacity = capacity;
        this.serial = serial;
        this.producer = producer;
        this.refnoPoz = refnoPoz;
    }

    public String getBarecode() {
        return barecode;
    }

    public void setBarecode(String barecode) {
        this.barecode = barecode;
    }

    public String getType() {
        // Requires a non-null type, since length() is called on it first; "" and "null" both
        // become "Nieokreślony", and any other text is returned as is.
        if (type.length() > 0) {
            if (type.equals("null")) {
                return "Nieokreślony";
            } else {
                return type;
            }
        } else {
            return "Nieokreślony";
        }
    }

    public String getCapacity() {
        if (capacity.length() > 0){
            if (capacity.equals("null")){return "Nieokreślony";}
            else {return capacity;}
        }else {return "Nieokreślony";}
    }

    public String getProducer() {
        if (producer.length() > 0) {
            if (producer.equals("null")) {
                return "Nieokreślony";
            } else {
                return producer;
            }
        } else {
            return "Nieokreślony";
        }
    }

    public String getSerial() {return serial;}

    public String getRefnoPoz() {
        return refnoPoz;
    }
}
