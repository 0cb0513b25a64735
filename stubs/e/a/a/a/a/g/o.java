// Stand-in for the Fabric SDK core (under Crashlytics): nothing is sent.
package e.a.a.a.a.g;

/** The settings fetched for the app: none here. */
public class o {
}
