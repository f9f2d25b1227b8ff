/*
 * Carries no state; only the type of an instance matters.
 */
package com.pelmeVio.ivory.event;

public class PublishEvent {
    public PublishEvent() {

    }
}
