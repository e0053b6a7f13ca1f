/*
 * Exposes the static m_2.a_5 value through a final instance field.
 */
package app.thread;

import d5.m_2;

public final class SchedulerHolder {
    public final m_2 scheduler = m_2.a_5;
}
