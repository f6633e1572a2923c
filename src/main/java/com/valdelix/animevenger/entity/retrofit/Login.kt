/*
 * Holds one auth string, the sole field of this payload.
 */
package com.valdelix.animevenger.entity.retrofit

class Login (var auth: String)
