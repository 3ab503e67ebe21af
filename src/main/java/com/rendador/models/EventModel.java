/*
 * Holds one event as five strings: name, start, end, description and id. The dates are kept as
 * plain text with no parsing or checks, and the empty constructor leaves every field null.
 */
package com.rendador.models;

public class EventModel {
    /**
     * Package-private, so other classes in com.rendador.models can read and write these fields
     * without going through the accessors.
     */
    String nameOfEvent, startDatesEvent, endDatesEvent, descriptionsEvent,idEvent;

    /**
     * The id comes last in the argument list, after the description.
     */
    public EventModel(String nameOfEvent, String startDatesEvent, String endDatesEvent, String descriptionsEvent, String idEvent) {
        this.nameOfEvent = nameOfEvent;
        this.startDatesEvent = startDatesEvent;
        this.endDatesEvent = endDatesEvent;
        this.descriptionsEvent = descriptionsEvent;
        this.idEvent=idEvent;
    }


    public EventModel() {
    }

    public String getNameOfEvent() {
        return nameOfEvent;
    }

    public void setNameOfEvent(String nameOfEvent) {
        this.nameOfEvent = nameOfEvent;
    }

    public String getStartDatesEvent() {
        return startDatesEvent;
    }

    public void setStartDatesEvent(String startDatesEvent) {
        this.startDatesEvent = startDatesEvent;
    }

    public String getEndDatesEvent() {
        return endDatesEvent;
    }

    public void setEndDatesEvent(String endDatesEvent) {
        this.endDatesEvent = endDatesEvent;
    }

    public String getDescriptionsEvent() {
        return descriptionsEvent;
    }

    public void setDescriptionsEvent(String descriptionsEvent) {
        this.descriptionsEvent = descriptionsEvent;
    }

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }
}
