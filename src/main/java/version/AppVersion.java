package version;

public final class AppVersion
{
    public final String versionName;

    public AppVersion(String versionName)
    {
        this.versionName = versionName;
    }
}
