/*
 * Immutable record carrying one version name, read through versionName().
 */
package version;

public record AppVersion(String versionName)
{
}
