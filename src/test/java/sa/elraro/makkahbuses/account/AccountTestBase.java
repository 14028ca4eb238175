/*
 * Each account test starts from cleared singletons, a freshly started backend, a new app host and
 * an installed media store. After the test, the host is closed, the backend stopped and the
 * singletons cleared again.
 */
package sa.elraro.makkahbuses.account;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.MediaStoreStandIn;
import sa.elraro.makkahbuses.TestSupport;
import stubs.backend.BackendStandIn;

/**
 * What the account tests share: the backend stand-in, the app's host and the device's media
 * store, fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AccountTestBase {
    protected BackendStandIn mBackend;
    protected AppHost mHost;

    @Before
    public void setUp() {
        // Cleared before anything starts, so shared instances built in an earlier test cannot
        // carry over into this test's backend and host.
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mHost = new AppHost();
        MediaStoreStandIn.install();
    }

    @After
    public void tearDown() {
        mHost.close();
        mBackend.stop();
        // Cleared again so the next setUp also starts with none left over.
        TestSupport.resetSingletons();
    }
}
