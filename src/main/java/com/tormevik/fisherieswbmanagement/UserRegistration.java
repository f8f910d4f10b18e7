/*
 * Holds one user's registration details in public fields with preset defaults, including a
 * MOBILE_USER role and enabled set to true; only username has a getter.
 */
package com.tormevik.fisherieswbmanagement;

public class UserRegistration {
    public String username = "defaultuser";
    public String password = "1111";

    public String fullName = "";
    public String organization = "";
    public String address = "";
    public String city = "Hyderabad";
    public UserRole role = UserRole.MOBILE_USER;
    public boolean enabled = true;
    public String phone = "1234567890";
    public String email = "defaultuser@mail.example";


    public String getUsername() {
        return username;
    }

}
