/*
 * Holds one node of the sign-in track: its day position, three drawable resource ids, the receive
 * state that picks which of them SignAward shows, and an arbitrary object carried with the node.
 */
package com.velrizo.orderingsystem.config;

public class SignData {
        int not_image;
        int unclaimed_image;
        int received_image;
        /**
         * Position along the track; SignAward uses the last node's day as the SeekBar maximum.
         */
        int day;
        State receiveState;
        /**
         * Arbitrary payload kept with the node and returned by getDataSever; nothing here reads
         * it.
         */
        Object  dataSever;

    public SignData(int not_image, int unclaimed_image, int received_image, int day, State receiveState, Object dataSever) {
        this.not_image = not_image;
        this.unclaimed_image = unclaimed_image;
        this.received_image = received_image;
        this.day = day;
        this.receiveState = receiveState;
        this.dataSever = dataSever;
    }

    public int getNot_image() {
            return not_image;
        }

        public void setNot_image(int not_image) {
            this.not_image = not_image;
        }

        public int getUnclaimed_image() {
            return unclaimed_image;
        }

        public void setUnclaimed_image(int unclaimed_image) {
            this.unclaimed_image = unclaimed_image;
        }

        public int getReceived_image() {
            return received_image;
        }

        public void setReceived_image(int received_image) {
            this.received_image = received_image;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public State getReceiveState() {
            return receiveState;
        }

        public void setReceiveState(State receiveState) {
            this.receiveState = receiveState;
        }

        /**
         * In SignAward.setData, NOT shows not_image, UNCLAIMED shows unclaimed_image and RECEIVED
         * shows received_image.
         */
        public enum State {
            NOT, UNCLAIMED, RECEIVED
        }

        public Object getDataSever() {
            return dataSever;
        }

        public void setDataSever(Object dataSever) {
            this.dataSever = dataSever;
        }

    }
