/*
 * Keeps one tool's type, producer, size, refnoPoz and serial as text, plus a barcode and an id set
 * after construction. Both constructors start id as empty text and differ only in serial, which
 * the four-argument form sets to empty. The type, producer and serial getters replace empty text
 * or the literal "null" with "Nieokreślony", while size, id, barecode and refnoPoz are returned
 * unchanged.
 */
package com.daldanix.android.studiosystem.Helpers.Classes.Linde;

public class LindeTool {

    private String barecode;
    private String type;
    private String id;
    private String producer;
    private String size;

    private String refnoPoz;
    private String serial;

    public LindeTool(String type, String producer, String size, String refnoPoz) {
        this.type = type;
        this.producer = producer;
        this.size = size;
        // id is never taken from the arguments, so getId returns empty text until setId is called,
        // whereas barecode stays null until setBarecode runs.
        this.id = "";
        this.refnoPoz = refnoPoz;
        this.serial = "";
    }

    public LindeTool(String type, String producer, String size, String refnoPoz, String serial) {
        this.type = type;
        this.producer = producer;
        this.size = size;
        this.id = "";
        this.refnoPoz = refnoPoz;
        this.serial = serial;
    }

    public String getBarecode() {
        return barecode;
    }

    public void setBarecode(String barecode) {
        this.barecode = barecode;
    }

    public String getType() {
        if (type.length() > 0){
            if (type.equals("null")){return "Nieokreślony";}
            else {return type;}
        }else {return "Nieokreślony";}
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProducer() {
        if (producer.length() > 0){
            if (producer.equals("null")){return "Nieokreślony";}
            else {return producer;}
        }else {return "Nieokreślony";}
    }

    public String getSize() {
        return size;
    }

    public String getRefnoPoz() {
        return refnoPoz;
    }

    public String getSerial() {
        if (serial.length() > 0){
            if (serial.equals("null")){return "Nieokreślony";}
            else {return serial;}
        }else {return "Nieokreślony";}
    }
    /**
     * Pass non-null text here, because getSerial calls length() on the stored value.
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }
}
