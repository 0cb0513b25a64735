/*
 * Adds nothing; it handles messages exactly as this package's FirebaseMessagingService does.
 */
package com.melnenex.quizapp.utils;

public class FirebaseTokenService extends FirebaseMessagingService {
}
