package rentebex.activitys;

/**
 * The page after the startup flow when KENGSDK_UN_AUTHENTICATION is not "use".
 */
public class AuthenticationActivity extends KengBaseActivity {

}
