/*
 * Static helpers that link a WattStudy's per-well expression values to technical replicate results
 * and to biological replicate groups, always matching on sample and probe name. Lookups between
 * wells and results are linear nested scans over the current session's relative quantitation
 * results. Three validity checks pass a reference sample, biological reference or endogenous
 * control only if each of its probe or sample groups keeps at least one well that is not omitted.
 * The omit-state methods sort the well lists, count matching wells with the binary search in
 * subListFinder, and map the counts to TriState text.
 */
package com.nortaro.watt.model.study;

import com.nortaro.algorithms.sds.expression.algo.GexValueUtilities;
import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.study.shared.IStudy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StudyUtils
{
    public static final int FLAG_OMITTED = 0x00ffffff;
    /**
     * Returns each result of the current session whose probe and sample both match at least one
     * given well. The break stops after the first match, so a result is added once however many of
     * its wells are passed. Output order follows the session's result list, and an empty wells
     * list gives an empty list.
     */
    public static ArrayList<IStudyResult> getTechRepsForWells(IStudy study, ArrayList<IGexValue> wells)
    {
        ArrayList<IStudyResult> techReps = new ArrayList<>();

        // The cast assumes the session holds relative quantitation results; any other result type
        // throws ClassCastException here.
        RelativeQuantitationResults rqs = (RelativeQuantitationResults) study.getCurrentSession().getResults();
        List<? extends IStudyResult> studyResults = rqs.getStudyResults();
        for (IStudyResult studyResult : studyResults)
        {
            for (IGexValue well : wells)
            {
                if (studyResult.getProbeName().equals(well.getProbeName())
                        && studyResult.getSampleName().equals(well.getSampleName()))
                {
                    techReps.add(studyResult);
                    break;
                }
            }
        }
        return techReps;
    }

    /**
     * Inverse of getTechRepsForWells: keeps each session well whose probe and sample match any
     * result in the set, each well at most once, in session order. Task and plate are not
     * compared, so a result with three wells for its sample and probe brings back all three.
     */
    public static List<IGexValue> getWellsForTechReps(IStudy study, Set<IStudyResult> results)
    {
        ArrayList<IGexValue> wells = new ArrayList<>();

        RelativeQuantitationResults rqs = (RelativeQuantitationResults) study.getCurrentSession().getResults();
        List<? extends IGexValue> allWells = rqs.getWellResults();
        for (IGexValue well : allWells)
        {
            for (IStudyResult result : results)
            {
                if (result.getProbeName().equals(well.getProbeName())
                        && result.getSampleName().equals(well.getSampleName()))
                {
                    wells.add(well);
                    break;
                }
            }
        }
        return wells;
    }

    /**
     * For a given biological replicate name, return the distinct list of sample names
     * of the replicates it contains.
     *
     * @param study The study.
     * @param bioRepName The biological replicate name.
     */
    public static Collection<String> getSamplesForBioRep(WattStudy study, String bioRepName)
    {
        // The HashSet drops repeats, so a sample shared by replicates of several probes is listed
        // once; an unknown name gives an empty collection, not null.
        HashSet<String> sampleSet = new HashSet<String>();
        BiologicalReplicate bioRep = study.getBioReplicate(bioRepName);
        if (bioRep!=null)
        {
            Set<IStudyResult> results = bioRep.getReplicates();
            for (IStudyResult result : results)
            {
                sampleSet.add(result.getSampleName());
            }
        }
        return sampleSet;
    }

    /**
     * Gets the number of wells for a given technical replicate.
     *
     * @param allWells All well results.
     * @param result The result to find the wells for.
     */
    public static int getNumWellsForTechRep(List<? extends IGexValue> allWells, IStudyResult result)
    {
        // A linear count that needs no sorted input. Omitted wells are counted too, which is why
        // getResultOmitState can compare this total with an omit count.
        int wells = 0;
        for (IGexValue well : allWells)
        {
            if (result.getProbeName().equals(well.getProbeName())
                    && result.getSampleName().equals(well.getSampleName()))
            {
                wells++;
            }
        }
        return wells;
    }

    /**
     * Keeps each bio result that has at least one replicate, looked up through its sample name,
     * matching some entry of reps by sample and probe. The bio result's own probe is not compared.
     * The study must hold a biological replicate for every bio result's sample name, because the
     * lookup result is used without a null check.
     */
    public static List<IStudyResult> getBioRepsForTechReps(WattStudy study, List<IStudyResult> bioReps,
                                                           List<IStudyResult> reps)
    {
        ArrayList<IStudyResult> bioResults = new ArrayList<>();

        for (IStudyResult bioResult : bioReps)
        {
            BiologicalReplicate bioRep = study.getBioReplicate(bioResult.getSampleName());
            for (IStudyResult replicate : bioRep.getReplicates())
            {
                boolean found = false;
                for (IStudyResult rep : reps)
                {
                    if (replicate.getSampleName().equals(rep.getSampleName())
                        && replicate.getProbeName().equals(rep.getProbeName()))
                    {
                        bioResults.add(bioResult);
                        found = true;
                        break;
                    }
                }
                // The found flag carries the inner break out of the replicate loop as well, so
                // each bio result is added once even when several of its replicates match.
                if (found)
                {
                    break;
                }
            }
        }
        return bioResults;
    }

    public static int getNumReplicatesForBio(WattStudy study, IStudyResult biorep)
    {
        // Counts the replicates in the group named by the bio result's sample that share its
        // probe; an unknown group gives 0.
        int num = 0;
        BiologicalReplicate bioReplicate = study.getBioReplicate(biorep.getSampleName());
        if (bioReplicate != null)
        {
            for (IStudyResult rep : bioReplicate.getReplicates())
            {
                if (rep.getProbeName().equals(biorep.getProbeName()))
                {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * For the given set of biological replicates, find their replicate results with the same probe.
     */
    public static Set<IStudyResult> getResultsForBio(WattStudy study, Set<IStudyResult> bioreps)
    {
        // A union over all given bio results; the HashSet removes a replicate that two bio results
        // with the same group and probe would both add.
        Set<IStudyResult> results = new HashSet<>();

        for (IStudyResult biorep : bioreps)
        {
            BiologicalReplicate bioReplicate = study.getBioReplicate(biorep.getSampleName());
            if (bioReplicate!=null)
            {
                for (IStudyResult rep : bioReplicate.getReplicates())
                {
                    if (rep.getProbeName().equals(biorep.getProbeName()))
                    {
                        results.add(rep);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Valid only if every probe measured in the sample has at least one well that is not omitted.
     * For example, probe P with one omitted and one kept well passes, but a probe whose wells are
     * all omitted makes the sample invalid. A sample with no wells yields no probes and so counts
     * as valid.
     */
    public static boolean isRefSampleValid(WattStudy study, String refSample)
    {
        boolean valid = true;
        Collection<IGexValue> results = study.collectBySample(refSample);
        HashSet<String> probes = new HashSet<String>();
        for (IGexValue result : results)
        {
            probes.add(result.getProbeName());
        }
        for (String probe : probes)
        {
            boolean omitted = true;
            for (IGexValue result : results)
            {
                if (result.getProbeName().equals(probe))
                {
                    if (!result.isOmitted())
                    {
                        omitted = false;
                        break;
                    }
                }
            }
            if (omitted)
            {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Same per-probe rule for a biological reference: bio results named bioRefSample are expanded
     * to their same-probe replicates, then to wells. Omission is judged by study.isWellOmitted
     * rather than by the well's own isOmitted.
     */
    public static boolean isBioRefSampleValid(WattStudy study, String bioRefSample)
    {
        boolean valid = true;
        Set<IStudyResult> bioReplicates = new HashSet<>();
        for (IStudyResult bioRep : study.getBioResults())
        {
            if (bioRep.getSampleName().equals(bioRefSample))
            {
                bioReplicates.add(bioRep);
            }
        }
        Set<IStudyResult> replicates = getResultsForBio(study, bioReplicates);
        Collection<IGexValue> results = getWellsForTechReps(study, replicates);
        HashSet<String> probes = new HashSet<String>();
        for (IGexValue result : results)
        {
            probes.add(result.getProbeName());
        }
        for (String probe : probes)
        {
            boolean omitted = true;
            for (IGexValue result : results)
            {
                if (result.getProbeName().equals(probe))
                {
                    if (!study.isWellOmitted(result))
                    {
                        omitted = false;
                        break;
                    }
                }
            }
            if (omitted)
            {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Transposed rule for an endogenous control probe: every sample that has wells for this probe
     * needs at least one well that is not omitted.
     */
    public static boolean isEndoControlValid(WattStudy study, String endoControl)
    {
        boolean valid = true;
        Collection<IGexValue> results = study.collectByProbe(endoControl);
        HashSet<String> samples = new HashSet<String>();
        for (IGexValue result : results)
        {
            samples.add(result.getSampleName());
        }
        for (String sample : samples)
        {
            // Wells with an empty sample name are skipped, so they never make the control invalid.
            if ("".equals(sample))
            {
                continue;
            }
            boolean omitted = true;
            for (IGexValue result : results)
            {
                if (result.getSampleName().equals(sample))
                {
                    if (!result.isOmitted())
                    {
                        omitted = false;
                        break;
                    }
                }
            }
            if (omitted)
            {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Maps one technical replicate's omitted wells to a TriState: none gives DESELECTED, some but
     * not all gives MIXED, all gives SELECTED. For example, with 3 matching wells, 1 omitted makes
     * 3 > 1 true and gives MIXED, while 3 omitted gives SELECTED.
     */
    public static String getResultOmitState(WattStudy study, IStudyResult studyResult)
    {
        List<IGexValue> omits = GexValueUtilities.findOmits(study.getList());
        // subListFinder binary-searches this list, so it must be sorted before the search.
        Collections.sort(omits, AssayIdentifier.COMPARATOR_FULL);

        List<WattWellResult> wellResults = study.getWattResults();

        TriState omitState;
        if (omits.size()>0)
        {
            int omitCount = subListFinder(omits, studyResult).size();

            if (omitCount == 0)
            {
                omitState = TriState.DESELECTED;
            }
            else
            {
                // The total is a linear count over all Watt well results by sample and probe, with
                // omitted wells included.
                int wellsUsed = StudyUtils.getNumWellsForTechRep(wellResults, studyResult);
                boolean somePresent = wellsUsed > omitCount;
                omitState = (somePresent) ? TriState.MIXED : TriState.SELECTED;
            }
        }
        else
        {
            omitState = TriState.DESELECTED;
        }

        return omitState.toString();
    }

    /**
     * Same tri-state rule for a whole biological replicate: omitted and total well counts are both
     * summed over the replicate results that share the bio result's probe.
     */
    public static String getBioResultOmitState(WattStudy study, IStudyResult bioResult)
    {
        List<IGexValue> omits = GexValueUtilities.findOmits(study.getList());
        Collections.sort(omits, AssayIdentifier.COMPARATOR_FULL);

        TriState omitState;
        if (omits.size()>0)
        {
            HashSet<IStudyResult> biorep = new HashSet<>();
            biorep.add(bioResult);
            Set<IStudyResult> results = getResultsForBio(study, biorep);
            int omitCount = getNumWells(omits, results);

            if (omitCount == 0)
            {
                omitState = TriState.DESELECTED;
            }
            else
            {
                List<IGexValue> all = study.getList();
                // This list is also binary-searched in getNumWells, so it is sorted in place
                // before the total is counted.
                Collections.sort(all, AssayIdentifier.COMPARATOR_FULL);

                int total = getNumWells(all, results);
                boolean somePresent = total > omitCount;
                omitState = (somePresent) ? TriState.MIXED : TriState.SELECTED;
            }
        }
        else
        {
            omitState = TriState.DESELECTED;
        }

        return omitState.toString();
    }

    /**
     * Sums the matching run length for each result; an empty set gives 0. The list must be sorted
     * as subListFinder requires.
     */
    public static int getNumWells(List<IGexValue> wells, Set<IStudyResult> results)
    {
        int num = 0;
        for (IStudyResult result : results)
        {
            num += subListFinder(wells,result).size();
        }
        return num;
    }

    /**
     * Binary searches a sorted <tt>list</tt> for a list of values matching
     * the given key.
     *
     * @param values The list of values to search.
     * @param key The key to search for.
     *
     * @return A list of values, if found, or <code>Collections.emptyList()</code> if not found.  Note that
     * the values returned are a <b>view</b> of the passed-in <code>values</code>, which means any
     * modifications to the return list will be reflected in the original list (and vice-versa).
     */
    public static List<IGexValue> subListFinder(List<IGexValue> values, IAssayIdentifier key)
    {
        // Values must be sorted in an order consistent with COMPARATOR_STUDY. binarySearch returns
        // the index of any one matching element, so the two loops below widen it to the full run.
        int found = Collections.binarySearch(values, key, COMPARATOR_STUDY);
        if (found < 0)
        {
            return Collections.emptyList();
        }
        int lower, higher;
        // Both loops have empty bodies and stop at the first neighbour that key.equals rejects.
        // For example, a hit at 5 with equal elements at 3 to 6 ends with lower at 2 and higher at
        // 7, giving subList(3, 7) with four values.
        for (lower = found -1; lower >= 0 && key.equals(values.get(lower)); lower--)
            ;
        for (higher = found + 1; higher < values.size() && key.equals(values.get(higher)); higher++)
            ;

        return values.subList(lower + 1, higher);
    }
    /**
     * Orders by sample, then by probe, then by task name. Two tasks that are each empty or
     * "UNKNOWN" compare as equal, so such wells sort together; otherwise a plain string comparison
     * applies, so "" sorts before "A". All three names must be non-null.
     */
    public static Comparator<IAssayIdentifier> COMPARATOR_STUDY = new Comparator<IAssayIdentifier>()
    {
        public int compare(IAssayIdentifier o1, IAssayIdentifier o2)
        {
            int result = o1.getSampleName().compareTo(o2.getSampleName());
            if (result == 0)
            {
                result = o1.getProbeName().compareTo(o2.getProbeName());
            }
            if (result == 0)
            {
                String s1 = o1.getTaskName();
                String s2 = o2.getTaskName();
                if ((s1.equals("") || s1.equals("UNKNOWN")) &&
                        (s2.equals("") || s2.equals("UNKNOWN")))
                {
                    result = 0;
                }
                else
                {
                    result = s1.compareTo(s2);
                }
            }
            return result;
        }
    };
}
