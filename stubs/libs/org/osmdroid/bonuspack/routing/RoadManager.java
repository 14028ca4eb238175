/*
 * Stand-in for osmbonuspack (org.osmdroid.bonuspack), which no registry here serves, with only
 * the members the app calls.
 */
package org.osmdroid.bonuspack.routing;

/**
 * A source of road routes. The app only keeps one, and asks it nothing.
 */
public abstract class RoadManager {
}
