package app.ecommerce.remote;

public class UserType {
    /**
     * Same values as WishlistRequest: add is 1, remove is 2.
     */
    public static final Integer ADD = 1;
    public static final Integer REMOVE = 2;
    /**
     * The "type" the shop home sends with its cart count request.
     */
    public static final Integer a = ADD;
}
