// Stand-in for TaCZ's com.tacz.guns.resource.pojo.data.gun.GunData: a gun's pack data (ammo type, magazine size and
// extended sizes, bolt, fire modes, heat, reload, allowed attachment slots, inventory ammo); setters for a run.
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class GunData {
    /**
     * The starting values of these fields are this stub's own; TaCZ fills a gun's data from its
     * gun pack.
     */
    private ResourceLocation ammoId;
    private int ammoAmount = 30;
    private int[] extendedMagAmmoAmount;
    private Bolt bolt = Bolt.CLOSED_BOLT;
    private List<FireMode> fireModeSet = List.of(FireMode.SEMI);
    private GunHeatData heatData;
    private GunReloadData reloadData = new GunReloadData(false);
    private Set<AttachmentType> allowAttachments = EnumSet.noneOf(AttachmentType.class);
    private boolean useInventoryAmmo;

    public ResourceLocation getAmmoId() { return ammoId; }
    public int getAmmoAmount() { return ammoAmount; }
    /** Magazine sizes with an extended magazine of level 1, 2, 3...; null if none. */
    public int[] getExtendedMagAmmoAmount() { return extendedMagAmmoAmount; }
    public Bolt getBolt() { return bolt; }
    public List<FireMode> getFireModeSet() { return fireModeSet; }
    public boolean hasHeatData() { return heatData != null; }
    public GunHeatData getHeatData() { return heatData; }
    public GunReloadData getReloadData() { return reloadData; }
    public Set<AttachmentType> getAllowAttachments() { return allowAttachments; }
    public boolean isUseInventoryAmmo() { return useInventoryAmmo; }

    public GunData setAmmoId(ResourceLocation v) { ammoId = v; return this; }
    public GunData setAmmoAmount(int v) { ammoAmount = v; return this; }
    public GunData setExtendedMagAmmoAmount(int... v) { extendedMagAmmoAmount = v; return this; }
    public GunData setBolt(Bolt v) { bolt = v; return this; }
    public GunData setFireModeSet(List<FireMode> v) { fireModeSet = v; return this; }
    public GunData setHeatData(GunHeatData v) { heatData = v; return this; }
    public GunData setReloadData(GunReloadData v) { reloadData = v; return this; }
    public GunData setAllowAttachments(Set<AttachmentType> v) { allowAttachments = v; return this; }
    public GunData setUseInventoryAmmo(boolean v) { useInventoryAmmo = v; return this; }
}
